/*
 * Holds one ordered line as Gson reads it from an order detail answer, each field bound to its
 * JSON key by @SerializedName. Prices and the weight cap stay strings exactly as sent. The ordered
 * quantity is a double, so a weighed line such as 1.5 keeps its fraction. It is Serializable so it
 * can travel inside the OrderlistMain that lists it.
 */
package com.lanverix.model.orderModel;

import com.google.gson.annotations.SerializedName;
import com.lanverix.model.cartModel.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of an order (items[] of the order detail response).
 */
public class OrderlistItems implements Serializable {
    @SerializedName("name")
    private String mName;
    @SerializedName("sku")
    private String mSku;
    @SerializedName("price")
    private String mPrice;
    @SerializedName("order_currency_code")
    private String mOrderCurrencyCode;
    /**
     * A whole count arrives as e.g. 2.0. AppConstants.changeQtyType turns that into 2 and gives -1
     * for 1.5, which is how a caller can tell the two apart.
     */
    @SerializedName("qty_ordered")
    private double mItemsQty;
    @SerializedName("max_qty_kg")
    private String mMaxKg;
    @SerializedName("seller_name")
    private String mSellerName;
    @SerializedName("image")
    private List<ImageModel> mImagelist = new ArrayList<>();

    public String getName() {
        return mName;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getOrderCurrencyCode() {
        return mOrderCurrencyCode;
    }

    public double getItemsQty() {
        return mItemsQty;
    }

    public String getMaxKg() {
        return mMaxKg;
    }

    public String getSellerName() {
        return mSellerName;
    }

    /**
     * Gson replaces the initial empty list with null when the JSON carries "image": null, so the
     * getter then returns a fresh empty list. Items added to that fresh list are not kept on the
     * object.
     */
    public List<ImageModel> getImagelist() {
        return mImagelist != null ? mImagelist : new ArrayList<ImageModel>();
    }
}
