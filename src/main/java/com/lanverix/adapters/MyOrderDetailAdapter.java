/*
 * Fills each row of the order details list from an OrderlistItems entry: the product name with
 * HTML decoded, the SKU, the price formatted with the store's decimal count, a quantity caption,
 * the first gallery image and, in multi-seller marketplace mode, the seller name. The hosting
 * Context must be a MyOrderdetails activity, because onCreateViewHolder casts it and the typefaces
 * are read through that cast reference while binding. Tapping a row opens ProductdetailActivity
 * with the item's sku and name, but only when the stored product_detail_layout setting is one of
 * "1" to "5".
 */
package com.lanverix.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.orderModel.OrderlistItems;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.MyOrderdetails;
import com.lanverix.view.ProductdetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * My order detail adapter
 */
public class MyOrderDetailAdapter extends RecyclerView.Adapter<MyOrderDetailAdapter.MyOrderItemHolder> {
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs before a new holder is first bound,
     * so setCustomFont and the seller label can read its typefaces; a Context that is not a
     * MyOrderdetails throws ClassCastException there.
     */
    private MyOrderdetails mMyOrderActivity;
    private Context mContext;
    private List<OrderlistItems> orderlistItems = new ArrayList<>();
    /**
     * Shared by every row and overwritten on each bind, so after binding it points at whichever
     * row was bound last; the click listener reassigns it from its own captured position before
     * reading it.
     */
    private OrderlistItems mOrderlistItem;

    public MyOrderDetailAdapter(Context mContext, List<OrderlistItems> orderlistItems) {
        this.mContext = mContext;
        this.orderlistItems = orderlistItems;
    }

    @NonNull
    @Override
    public MyOrderItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        mMyOrderActivity = (MyOrderdetails) mContext;
        // Inflating with a null parent means the row root's layout_* attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myorders_list_child_adapter, null);
        return new MyOrderItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderItemHolder holder, final int position) {
        mOrderlistItem = orderlistItems.get(position);
        setCustomFont(holder);

        // Html.fromHtml strips markup and decodes entities from the name, so "A &amp; B" shows as
        // "A & B"; a null name is passed through unchanged.
        String conToHtml = mOrderlistItem.getName() != null ? Html.fromHtml(mOrderlistItem.getName()).toString() : mOrderlistItem.getName();
        holder.mProductName.setText(conToHtml);  //Product name
        holder.mProductSku.setText(mOrderlistItem.getSku());  //Product sku
        // The price string is parsed with Double.valueOf and printed with
        // CustomBackground.mPriceFormat decimals, e.g. a format of 2 and price "12.5" build the
        // pattern "%.2f" and show the currency code, a space, then "12.50"; a price that does not
        // parse throws NumberFormatException.
        holder.mProductPrice.setText(mOrderlistItem.getOrderCurrencyCode() + " " + AppConstants.convertNumberArabicToEnglish
                (String.format("%." + CustomBackground.mPriceFormat + "f", Double.valueOf(mOrderlistItem.getPrice()))));  //Product price

        holder.mProductItem.setVisibility(View.VISIBLE);
        // The kg label is added only when weight mode is on and the item has a non-empty max
        // weight; otherwise the caption is just the items text and quantity inside parentheses.
        if (AppConstants.isweightEnable(mContext) && mOrderlistItem.getMaxKg() != null && !mOrderlistItem.getMaxKg().equals("")) {
            // When changeQtyType returns a negative number the raw getItemsQty value is shown;
            // otherwise the converted value is.
            holder.mProductItem.setText("( " + AppConstants.getTextString(mContext, AppConstants.itemsText) + " " + (AppConstants.changeQtyType(mOrderlistItem.getItemsQty()) > -1 ? AppConstants.changeQtyType(mOrderlistItem.getItemsQty()) + "" : mOrderlistItem.getItemsQty() + "") + "" + " " + AppConstants.getTextString(mContext, AppConstants.kgLabel) + " )");  //Product qty
        } else {
            holder.mProductItem.setText("( " + AppConstants.getTextString(mContext, AppConstants.itemsText) + " " + (AppConstants.changeQtyType(mOrderlistItem.getItemsQty()) > -1 ? AppConstants.changeQtyType(mOrderlistItem.getItemsQty()) + "" : mOrderlistItem.getItemsQty() + "") + "" + " )");  //Product qty
        }


        // Without an image entry or gallery files the placeholder is loaded, so a recycled holder
        // never keeps the previous row's picture.
        if (mOrderlistItem.getImagelist().size() > 0 && mOrderlistItem.getImagelist().get(0).getMediaGalleyEntries().size() > 0) {
            Picasso.with(mContext).load(AppConstants.mMediaUrl + mOrderlistItem.getImagelist().get(0).getMediaGalleyEntries().get(0).getFile()).placeholder(R.drawable.place_holder).fit().into(holder.mProductImage);  // Product banner image
        } else
            Picasso.with(mContext).load(R.drawable.place_holder).placeholder(R.drawable.place_holder).fit().into(holder.mProductImage);

        // The seller name is shown only for a marketplace store list that is not single-seller;
        // this block makes the label visible and colours it with the theme colour.
        if (SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_list") && !SharedPreference.getInstance().getBoolean(mContext, "is_market_place_store_sigle_seller")) {
            holder.mSellerNameLabel.setVisibility(View.VISIBLE);
            CustomBackground.setTextPropertyWithColor(holder.mSellerNameLabel, orderlistItems.get(position).getSellerName(),
                    mMyOrderActivity.robotoRegular, CustomBackground.mThemeColor);
        }


        /**
         * click listener
         */
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderlistItem = orderlistItems.get(position);
                Intent intent = null;
                // Each of the values "1" to "5" opens the same ProductdetailActivity; any other
                // stored value leaves intent null and the tap is ignored.
                if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("1")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("2")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("3")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("4")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                } else if (SharedPreference.getInstance().getString(mContext, "product_detail_layout").equals("5")) {
                    intent = new Intent(mContext, ProductdetailActivity.class);
                }
                if (intent == null) {
                    return;
                }

                intent.putExtra("sku", mOrderlistItem.getSku());
                // The raw name is passed on, not the HTML-decoded text shown in the row.
                intent.putExtra("name", mOrderlistItem.getName());
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Applying font
     *
     * @param holder
     */
    private void setCustomFont(MyOrderItemHolder holder) {
        // Reads typefaces through mMyOrderActivity, so it depends on onCreateViewHolder having run
        // first.
        holder.mProductName.setTypeface(mMyOrderActivity.robotoLight);
        holder.mProductPrice.setTypeface(mMyOrderActivity.robotoMedium);
        holder.mProductItem.setTypeface(mMyOrderActivity.robotoItalic);
        holder.mProductSku.setTypeface(mMyOrderActivity.robotoMedium);
    }


    @Override
    public int getItemCount() {
        return orderlistItems.size();
    }

    /**
     * Caches the row's view lookups once per inflated layout, so each bind only sets text, images
     * and listeners.
     */
    public class MyOrderItemHolder extends RecyclerViewHolders {
        public PlaceholderTextView mProductName, mProductPrice, mProductItem, mProductSku, mSellerNameLabel;
        public ImageView mProductImage;
        public RelativeLayout mMainLayout;

        public MyOrderItemHolder(View itemView) {
            super(itemView);
            mProductName = itemView.findViewById(R.id.product_name);
            mProductPrice = itemView.findViewById(R.id.product_price);
            mProductSku = itemView.findViewById(R.id.product_sku);
            mProductImage = itemView.findViewById(R.id.product_image);
            mProductItem = itemView.findViewById(R.id.order_product_quantity);
            mMainLayout = itemView.findViewById(R.id.my_orders_item_layout);
            mSellerNameLabel = itemView.findViewById(R.id.seller_label);

        }
    }

}
