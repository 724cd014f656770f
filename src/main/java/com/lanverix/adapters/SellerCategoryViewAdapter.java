/*
 * Lists a seller's top-level categories by name and sends a tap either to the sub-category screen
 * or to the product list. A category counts as having sub-categories only if at least one child
 * has isActive above 0. A category whose children are all inactive goes straight to its products.
 * For the sub-category screen the RC_ChildData2 node is copied through Gson into an RC_ChildData3
 * and sent with cat_status true.
 */
package com.lanverix.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.RC_ChildData2;
import com.lanverix.model.RC_ChildData3;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.MyApplication;
import com.lanverix.view.ProductlistActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;
import com.lanverix.view.SubcategoryActivity;

import java.util.List;

/**
 * A seller's (or the store's) top categories. A category with active sub-categories opens them;
 * one without opens its products.
 */
public class SellerCategoryViewAdapter extends RecyclerView.Adapter<SellerCategoryViewAdapter.CategoryHolder> {
    private SingleSellerCategoriesActivity mContext;
    private List<RC_ChildData2> mCategories;

    public SellerCategoryViewAdapter(SingleSellerCategoriesActivity context, List<RC_ChildData2> categories) {
        mContext = context;
        mCategories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.seller_category_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final RC_ChildData2 category = mCategories.get(position);
        CustomBackground.setTextPropertyWithColor(holder.mName, category.getName(), mContext.robotoMedium, CustomBackground.mBlackColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, children with isActive 0, 0, 1 give true. Children that are all 0,
                // or a null child list, give false.
                boolean hasActiveChild = false;
                if (category.getChildrenData() != null) {
                    for (RC_ChildData2 child : category.getChildrenData()) {
                        if (child.getIsActive() > 0) {
                            hasActiveChild = true;
                        }
                    }
                }
                Intent intent;
                if (hasActiveChild) {
                    // The sub-category screen takes the node as RC_ChildData3 (same JSON shape).
                    RC_ChildData3 node = MyApplication.getGsonInstance().fromJson(MyApplication.getGsonInstance().toJson(category), RC_ChildData3.class);
                    intent = new Intent(mContext, SubcategoryActivity.class);
                    // Passing a custom object through putExtra needs RC_ChildData3 to be
                    // Parcelable or Serializable.
                    intent.putExtra("child_data", node);
                    // true marks an entry from the seller's top level, while SubCategoryAdapter
                    // sends false.
                    intent.putExtra("cat_status", true);
                } else {
                    intent = new Intent(mContext, ProductlistActivity.class);
                    intent.putExtra("activity_type", "category");
                    // The id and product count go as strings built by concatenation, so id 42 is
                    // sent as "42".
                    intent.putExtra("cat_id", category.getId() + "");
                    intent.putExtra("cat_name", category.getName());
                    intent.putExtra("product_count", category.getProductCount() + "");
                }
                // Both branches start their activity from the host activity, so the current screen
                // stays on the back stack.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mName;

        CategoryHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.category_name);
        }
    }
}
