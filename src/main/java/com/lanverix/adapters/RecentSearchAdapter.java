/*
 * Lists the saved search keywords. Tapping a row starts a product-list search for that keyword and
 * closes the host activity. Tapping the cross deletes the entry from RecentSearchService. The
 * adapter never edits its own list after a delete; the row goes away only when
 * RecentSearchActivity reloads through getRecentSearchValues, and that happens only when the
 * context is that activity.
 */
package com.lanverix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.database.RecentSearchService;
import com.lanverix.model.RecentSearchModel;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.RecentSearchActivity;

import java.util.List;

/**
 * Recent search keywords: a tap searches the keyword again, the cross forgets it.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder> {
    private Context mContext;
    private List<RecentSearchModel> mKeywords;

    public RecentSearchAdapter(Context context, List<RecentSearchModel> keywords) {
        this.mContext = context;
        this.mKeywords = keywords;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recent_search_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RecentSearchModel keyword = mKeywords.get(position);
        holder.mKeyword.setText(keyword.getSearchKeyword());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductlistActivity.class);
                // The list screen gets the search mode and the keyword text as extras.
                intent.putExtra("activity_type", "search");
                intent.putExtra("search_text", keyword.getSearchKeyword());
                mContext.startActivity(intent);
                // The adapter holds only a Context, so finish is called only when it is an
                // Activity. Any other context just starts the list.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        holder.mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete goes by the entry's id, not its text, so only this saved row is
                // removed even if the same keyword is stored twice.
                new RecentSearchService(mContext).deleteItem(keyword.getId());
                // mKeywords is left as it is here. With any host other than RecentSearchActivity,
                // the deleted keyword stays on screen until the list is rebuilt.
                if (mContext instanceof RecentSearchActivity) {
                    ((RecentSearchActivity) mContext).getRecentSearchValues();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeywords.size();
    }

    static class ViewHolder extends RecyclerViewHolders {
        PlaceholderTextView mKeyword;
        ImageView mRemove;

        ViewHolder(View view) {
            super(view);
            mKeyword = view.findViewById(R.id.keyword_text);
            mRemove = view.findViewById(R.id.remove_image);
        }
    }
}
