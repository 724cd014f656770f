/*
 * Binds best-seller ProductsDetail entries into cards. Each bind takes fonts from the hosting
 * BaseActivity when there is one and picks a display price from the final and base price. It
 * scales that price by the current currency rate, formats it with the app-wide precision and loads
 * the image through WebBannerAdapter's URL helper. A tap starts ProductdetailActivity with the
 * product's sku and name.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.BaseActivity;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Best-selling product cards of the home page (image, name, price); a tap opens the product.
 */
public class BestSellerProductsListAdapter extends RecyclerView.Adapter<BestSellerProductsListAdapter.ProductHolder> {
    private Context mContext;
    private List<ProductsDetail> mProducts;

    public BestSellerProductsListAdapter(Context context, List<ProductsDetail> products) {
        mContext = context;
        mProducts = products;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.best_seller_product_item, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        final ProductsDetail product = mProducts.get(position);
        // Falls back to the platform default faces when the context is not a BaseActivity, so
        // binding works for any context.
        Typeface bold = mContext instanceof BaseActivity ? ((BaseActivity) mContext).robotoBold : Typeface.DEFAULT_BOLD;
        Typeface regular = mContext instanceof BaseActivity ? ((BaseActivity) mContext).robotoRegular : Typeface.DEFAULT;
        String currencySymbol = SharedPreference.getInstance().getString(mContext, "currency_symbol");

        // The base price is the default; a final price replaces it only when present, non-empty
        // and above zero. Example: price 120 with final "95.5" shows 95.5, while final "0" keeps
        // 120.
        double price = product.getPrice();
        if (product.getFinalPrice() != null && !product.getFinalPrice().equals("") && Double.parseDouble(product.getFinalPrice()) > 0) {
            price = Double.parseDouble(product.getFinalPrice());
        }
        // Converts into the display currency: at rate 3.75 a price of 95.5 becomes 358.125 before
        // formatting.
        price = price * AppConstants.getCurrentCurrencyrate(mContext);

        CustomBackground.setTextPropertyWithColor(holder.mName, product.getName(), regular, CustomBackground.mDarkGray);
        // mPriceFormat sets the decimals, so 2 builds "%.2f" and 358.125 prints as 358.13.
        // String.format follows the default locale, which can yield non-Latin digits, and the
        // result passes through convertNumberArabicToEnglish before the currency symbol is put in
        // front.
        CustomBackground.setTextPropertyWithColor(holder.mPrice, currencySymbol + " " + AppConstants.convertNumberArabicToEnglish(String.format("%." + CustomBackground.mPriceFormat + "f", price)), bold, CustomBackground.mPriceTextColor);
        Picasso.with(mContext).load(WebBannerAdapter.imageUrl(product.getImageUrl())).placeholder(R.drawable.place_holder).into(holder.mImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                intent.putExtra("sku", product.getSku());
                intent.putExtra("name", product.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Caches the three views of best_seller_product_item so binding does no lookups.
     */
    public static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        PlaceholderTextView mName, mPrice;

        ProductHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.product_image);
            mName = itemView.findViewById(R.id.product_name);
            mPrice = itemView.findViewById(R.id.product_price);
        }
    }
}
