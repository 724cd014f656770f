/*
 * Lists predictive search results, each with an image and a name in which the first
 * case-insensitive match of the query is bold. A tap opens the product detail screen. The query is
 * fixed when the adapter is built, so a changed query needs a new adapter. Images load through
 * Picasso from AppConstants.mMediaUrl plus each result's image path.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.productModel.PredictiveResult;
import com.lanverix.utils.AppConstants;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Predictive-search suggestions: product image and name with the typed text in bold; a tap opens
 * the product.
 */
public class PredictiveSearchAdapter extends RecyclerView.Adapter<PredictiveSearchAdapter.ViewHolder> {
    private Context mContext;
    private List<PredictiveResult> mResults;
    private String mQuery;

    public PredictiveSearchAdapter(Context context, List<PredictiveResult> results, String query) {
        this.mContext = context;
        this.mResults = results;
        // A null query becomes empty, so the lowercase and length calls in onBindViewHolder never
        // get null.
        this.mQuery = query == null ? "" : query;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.predictive_search_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PredictiveResult result = mResults.get(position);
        String name = result.getName() == null ? "" : result.getName();
        // Both strings are lowercased with the default locale so the match ignores case, and
        // indexOf finds only the first match.
        int start = name.toLowerCase(Locale.getDefault()).indexOf(mQuery.toLowerCase(Locale.getDefault()));
        // An empty query would match at index 0 and bold nothing, so it falls to plain text. A
        // start of -1 means no match.
        if (mQuery.length() > 0 && start >= 0) {
            // Cuts are taken from the original name, which keeps its casing. For example, name
            // "Green Apple" with query "app" gives start 6 and end 9, which renders "Green
            // <b>App</b>le".
            int end = start + mQuery.length();
            // Each part is HTML-escaped before the bold tags are added, so a < or & in a product
            // name shows as text instead of being read as markup.
            holder.mName.setText(Html.fromHtml(Html.escapeHtml(name.substring(0, start)) + "<b>"
                    + Html.escapeHtml(name.substring(start, end)) + "</b>" + Html.escapeHtml(name.substring(end))));
        } else {
            holder.mName.setText(name);
        }
        Picasso.with(mContext).load(AppConstants.mMediaUrl + result.getImage()).placeholder(R.drawable.place_holder).into(holder.mImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                // The detail screen gets the sku and the raw name from the result, which may be
                // null, unlike the text shown in the row.
                intent.putExtra("sku", result.getSku());
                intent.putExtra("name", result.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    static class ViewHolder extends RecyclerViewHolders {
        ImageView mImage;
        PlaceholderTextView mName;

        ViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.product_image);
            mName = view.findViewById(R.id.product_name);
        }
    }
}
