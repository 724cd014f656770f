/*
 * Shows the compared ProductsDetail list and lets the customer shrink it. Binding fills the name
 * with HTML stripped, the chosen price, the joined key features and the image. The remove cross
 * deletes the product from the same list the adapter shows, rewrites the compare_sku and
 * compare_size prefs from what is left, and rebinds. When the list becomes empty and the host is a
 * CompareProductsActivity, its noProducts is called.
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
import com.lanverix.model.productModel.KeyFeatures;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.CompareProductsActivity;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Products side by side: image, name, price and key features; the cross takes a product out of
 * the comparison (prefs compare_sku / compare_size), a tap opens it.
 */
public class CompareProductListAdapter extends RecyclerView.Adapter<CompareProductListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so removals here also change the list the caller passed in.
     */
    private List<ProductsDetail> mProducts;

    public CompareProductListAdapter(Context context, List<ProductsDetail> products) {
        this.mContext = context;
        this.mProducts = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.compare_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ProductsDetail product = mProducts.get(position);
        // Html.fromHtml turns tags and entities in the name into plain text, so "A &amp; B" shows
        // as "A & B".
        holder.mName.setText(product.getName() != null ? Html.fromHtml(product.getName()).toString() : "");
        // A missing or blank final price counts as 0.
        double finalPrice = product.getFinalPrice() != null && product.getFinalPrice().trim().length() > 0 ? Double.parseDouble(product.getFinalPrice()) : 0.0;
        // The final price is used only when it is positive and below the base price: with base
        // 100, a final price of 80 shows 80, while a final price of 120 or 0 shows 100.
        double price = finalPrice > 0 && finalPrice < product.getPrice() ? finalPrice : product.getPrice();
        holder.mPrice.setText(SharedPreference.getInstance().getString(mContext, "currency_symbol") + " "
                + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", price)));
        StringBuilder features = new StringBuilder();
        if (product.getKeyFeatureList() != null) {
            for (KeyFeatures feature : product.getKeyFeatureList()) {
                // Writes one "label: value" line per feature; trim then drops the last newline.
                features.append(feature.getLabel()).append(": ").append(feature.getValue()).append('\n');
            }
        }
        holder.mFeatures.setText(features.toString().trim());
        // The image path is appended to AppConstants.mMediaUrl as it is.
        Picasso.with(mContext).load(AppConstants.mMediaUrl + product.getImageUrl()).placeholder(R.drawable.place_holder).into(holder.mImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                intent.putExtra("sku", product.getSku());
                intent.putExtra("name", product.getName());
                mContext.startActivity(intent);
            }
        });
        holder.mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by object, not by index, because the position captured at bind time can
                // be stale after earlier removals.
                mProducts.remove(product);
                StringBuilder skus = new StringBuilder();
                // Rebuilds the comma list from the remaining skus: removing B from [A, B, C]
                // stores "A,C" and size 2.
                for (ProductsDetail left : mProducts) {
                    skus.append(skus.length() > 0 ? "," : "").append(left.getSku());
                }
                SharedPreference.getInstance().saveString(mContext, "compare_sku", skus.toString());
                SharedPreference.getInstance().saveInt(mContext, "compare_size", mProducts.size());
                // A full rebind keeps the shown positions in step with the shorter list.
                notifyDataSetChanged();
                if (mProducts.isEmpty() && mContext instanceof CompareProductsActivity) {
                    ((CompareProductsActivity) mContext).noProducts();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    static class ViewHolder extends RecyclerViewHolders {
        ImageView mImage, mRemove;
        PlaceholderTextView mName, mPrice, mFeatures;

        ViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.product_image);
            mRemove = view.findViewById(R.id.remove_image);
            mName = view.findViewById(R.id.product_name);
            mPrice = view.findViewById(R.id.price);
            mFeatures = view.findViewById(R.id.key_features_text);
        }
    }
}
