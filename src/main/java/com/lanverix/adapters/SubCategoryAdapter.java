/*
 * Lists RC_ChildData4 sub-categories with their names decoded from HTML. A tap opens either the
 * next sub-category level or the product list. A node leads to a further level only when at least
 * one child has isActive above 0. The node is passed whole with cat_status false, unlike the
 * top-level entry in SellerCategoryViewAdapter, which converts its node first and sends true.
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
import com.lanverix.model.RC_ChildData4;
import com.lanverix.model.RC_ChildData5;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.SubcategoryActivity;

import java.util.List;

/**
 * Sub-categories one level below a category: a node with active children opens the next level,
 * any other node its product list.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    private Context mContext;
    private List<RC_ChildData4> mCategories;

    public SubCategoryAdapter(Context context, List<RC_ChildData4> categories) {
        this.mContext = context;
        this.mCategories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sub_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RC_ChildData4 category = mCategories.get(position);
        // fromHtml followed by toString removes tags and decodes entities, so "Fruit &amp; Veg"
        // shows as "Fruit & Veg". A null name shows as empty.
        holder.mName.setText(category.getName() != null ? Html.fromHtml(category.getName()).toString() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasActiveChild = false;
                if (category.getChildrenData() != null) {
                    for (RC_ChildData5 child : category.getChildrenData()) {
                        // The |= keeps true once any active child is found, so order doesn't
                        // matter: isActive 1 then 0 still gives true.
                        hasActiveChild |= child.getIsActive() > 0;
                    }
                }
                Intent intent;
                if (hasActiveChild) {
                    intent = new Intent(mContext, SubcategoryActivity.class);
                    intent.putExtra("cat_status", false);
                    // The whole node goes in the intent, including its children. This needs
                    // RC_ChildData4 to be Parcelable or Serializable.
                    intent.putExtra("child_data", category);
                } else {
                    intent = new Intent(mContext, ProductlistActivity.class);
                    intent.putExtra("activity_type", "category");
                    // The id and count are sent as strings, so id 7 becomes "7".
                    intent.putExtra("cat_id", category.getId() + "");
                    // The raw name is sent, with any HTML entities, not the decoded text shown in
                    // the row.
                    intent.putExtra("cat_name", category.getName());
                    intent.putExtra("product_count", category.getProductCount() + "");
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    static class ViewHolder extends RecyclerViewHolders {
        PlaceholderTextView mName;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.category_name);
        }
    }
}
