/*
 * A read-only Gson target for one seller's id, name and image, each kept as a String.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One seller of a seller group (stored as JSON in pref current_seller_list).
 */
public class SelletItemsModel {
    /**
     * Being a String, the id also accepts a numeric JSON value, read as its text.
     */
    @SerializedName("seller_id")
    @Expose
    private String sellerId;

    @SerializedName("seller_name")
    @Expose
    private String sellerName;

    @SerializedName("seller_image")
    @Expose
    private String sellerImage;

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerImage() {
        return sellerImage;
    }
}
