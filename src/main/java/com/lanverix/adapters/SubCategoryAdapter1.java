/*
 * Lists the sibling categories in mCategories by name and opens their products when a row is
 * tapped. The tap builds two parallel arrays, the id and the raw name of every category in the
 * list, and starts ProductListViewPageActivity with them plus the tapped row's index. The next
 * screen can then show one page per sibling and open on the tapped one.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.RC_ChildData5;
import com.lanverix.view.ProductListViewPageActivity;

import java.util.List;

/**
 * The deepest sub-categories: a tap opens their products as tabs, one tab per sibling category,
 * starting at the tapped one.
 */
public class SubCategoryAdapter1 extends RecyclerView.Adapter<SubCategoryAdapter1.ViewHolder> {
    /**
     * Used both to inflate rows and to start the product screen from a tap.
     */
    private Context mContext;
    private List<RC_ChildData5> mCategories;

    public SubCategoryAdapter1(Context context, List<RC_ChildData5> categories) {
        this.mContext = context;
        this.mCategories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sub_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RC_ChildData5 category = mCategories.get(position);
        // Html.fromHtml turns entities such as "&amp;" into "&" for display. A null name shows as
        // an empty row instead of throwing.
        holder.mName.setText(category.getName() != null ? Html.fromHtml(category.getName()).toString() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrays are rebuilt from the current list at tap time and in row order, so
                // index i of cat_ids and cat_names is the same category. Example: with three
                // categories, tapping the second sends position 1.
                String[] ids = new String[mCategories.size()];
                String[] names = new String[mCategories.size()];
                for (int i = 0; i < mCategories.size(); i++) {
                    // Appending "" gives the id's text form. The names go out undecoded, unlike
                    // the displayed text.
                    ids[i] = mCategories.get(i).getId() + "";
                    names[i] = mCategories.get(i).getName();
                }
                Intent intent = new Intent(mContext, ProductListViewPageActivity.class);
                intent.putExtra("cat_ids", ids);
                intent.putExtra("cat_names", names);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    /**
     * Looks up the name view once per inflated row so that binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerViewHolders {
        PlaceholderTextView mName;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.category_name);
        }
    }
}
