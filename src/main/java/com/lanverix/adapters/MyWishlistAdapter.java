/*
 * Binds MyWishlistModel rows for the MyWishlist screen and handles two actions. A row tap opens
 * ProductdetailActivity with the item's sku and name and the categoryId "empty". The remove label
 * shows the screen's progress indicator and asks a ProductsController to delete the wishlist item
 * by its id. Nothing in this class changes mWishlist after construction.
 */
package com.lanverix.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.ProductsController;
import com.lanverix.model.MyWishlistModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.MyWishlist;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Wishlist rows: image, name and price. A tap opens the product; the remove button takes the item
 * off the server wishlist and the local heart table, then the screen reloads the list.
 */
public class MyWishlistAdapter extends RecyclerView.Adapter<MyWishlistAdapter.WishlistHolder> {

    private MyWishlist mContext;
    private List<MyWishlistModel> mWishlist;
    /**
     * Created once per adapter with the MyWishlist screen as its context, so every remove tap
     * reuses it.
     */
    private ProductsController mProductsController;

    public MyWishlistAdapter(MyWishlist context, List<MyWishlistModel> wishlist) {
        this.mContext = context;
        this.mWishlist = wishlist;
        this.mProductsController = new ProductsController(context);
    }

    @Override
    public WishlistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_wishlist_item, parent, false);
        return new WishlistHolder(view);
    }

    @Override
    public void onBindViewHolder(WishlistHolder holder, int position) {
        // Final, so the click listeners below read this row's item and not whatever the holder
        // shows later.
        final MyWishlistModel item = mWishlist.get(position);
        holder.mName.setText(item.getName());
        holder.mName.setTypeface(mContext.robotoRegular);
        holder.mName.setTextColor(Color.parseColor(CustomBackground.mBlackColor));
        // Scales the price by the current currency rate before formatting: 50 at rate 3.75 gives
        // 187.5, which prints as 187.50 when mPriceFormat is 2.
        String price = String.format("%." + CustomBackground.mPriceFormat + "f", item.getPrice() * AppConstants.getCurrentCurrencyrate(mContext));
        // The formatted number passes through convertNumberArabicToEnglish and gets the stored
        // currency symbol and a space in front.
        holder.mPrice.setText(SharedPreference.getInstance().getString(mContext, "currency_symbol") + " " + AppConstants.convertNumberArabicToEnglish(price));
        holder.mPrice.setTypeface(mContext.robotoMedium);
        holder.mPrice.setTextColor(Color.parseColor(CustomBackground.mPriceTextColor));
        // The remove label uses the text stored under the removeCart key.
        holder.mRemove.setText(AppConstants.getTextString(mContext, AppConstants.removeCart));
        holder.mRemove.setTypeface(mContext.robotoMedium);
        holder.mRemove.setTextColor(Color.parseColor(CustomBackground.mRedColor));

        String image = item.getImage();
        // Paths that start with "http" load as they are, other non-blank paths are appended to
        // mMediaUrl, and blank or null paths show the placeholder drawable.
        if (image != null && image.trim().length() > 0) {
            String url = image.startsWith("http") ? image : AppConstants.mMediaUrl + image;
            Picasso.with(mContext).load(url).placeholder(R.drawable.place_holder).into(holder.mImage);
        } else {
            Picasso.with(mContext).load(R.drawable.place_holder).into(holder.mImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductdetailActivity.class);
                intent.putExtra("sku", item.getSku());
                intent.putExtra("name", item.getName());
                intent.putExtra("categoryId", "empty");
                mContext.startActivity(intent);
            }
        });

        holder.mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the call so the screen is marked busy while the removal runs.
                mContext.iOSProgressShow();
                // The controller removes the local heart row too and answers wishlistSuccess / wishlistFailure.
                mProductsController.removeWishlist(item.getWishlistItemId(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWishlist.size();
    }

    /**
     * Caches the four views of my_wishlist_item, found once per inflated row.
     */
    public static class WishlistHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        PlaceholderTextView mName;
        PlaceholderTextView mPrice;
        PlaceholderTextView mRemove;

        WishlistHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.wishlist_image);
            mName = itemView.findViewById(R.id.wishlist_name);
            mPrice = itemView.findViewById(R.id.wishlist_price);
            mRemove = itemView.findViewById(R.id.wishlist_remove);
        }
    }
}
