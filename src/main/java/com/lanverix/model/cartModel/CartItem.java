/*
 * Gson fills the five serialized fields; every other field is transient, which Gson skips both
 * when reading and writing, so each keeps its initializer value until its setter runs.
 */
package com.lanverix.model.cartModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the cart totals response (items[]). The image, stock, seller and weight fields
 * are not read by Gson; MyCartActivity fills them from the item's extension_attributes. They
 * start empty so the adapter can compare them without null checks.
 */
public class CartItem {
    /**
     * item_id is the cart line's id from the server, distinct from the sku, which names the
     * product.
     */
    @SerializedName("item_id")
    private int mItemId;
    @SerializedName("name")
    private String mName;
    @SerializedName("price")
    private double mPrice;
    /**
     * Price and qty are doubles, so fractional quantities parse without loss; absent keys leave 0.
     */
    @SerializedName("qty")
    private double mQty;
    @SerializedName("sku")
    private String mSku;

    /**
     * Starts as an empty list; setImagelist replaces it outright, and passing null makes
     * getImagelist return null.
     */
    private transient List<ImageModel> mImagelist = new ArrayList<>();
    /**
     * Stock and custom quantity are ints that stay 0 until set.
     */
    private transient int mCustomStock;
    private transient int mCustomQty;
    /**
     * Seller name and id are "" until set, so comparing them never meets null unless a setter was
     * given null.
     */
    private transient String mSellerName = "";
    private transient String mSellerId = "";
    /**
     * The kg and gm minimums, maximums and steps are kept as unparsed strings, "" until set, so a
     * reader must parse them and handle the empty case.
     */
    private transient String mMaxQtyKg = "";
    private transient String mMinQtyKg = "";
    private transient String mKgInterval = "";
    private transient String mMaxQtyGm = "";
    private transient String mMinQtyGm = "";
    private transient String mGmInterval = "";

    public int getItemId() {
        return mItemId;
    }

    public String getName() {
        return mName;
    }

    public double getPrice() {
        return mPrice;
    }

    public double getQty() {
        return mQty;
    }

    public String getSku() {
        return mSku;
    }

    public List<ImageModel> getImagelist() {
        return mImagelist;
    }

    public void setImagelist(List<ImageModel> imagelist) {
        this.mImagelist = imagelist;
    }

    public int getCustomStock() {
        return mCustomStock;
    }

    public void setCustomStock(int customStock) {
        this.mCustomStock = customStock;
    }

    public int getCustomQty() {
        return mCustomQty;
    }

    public void setCustomQty(int customQty) {
        this.mCustomQty = customQty;
    }

    public String getSellerName() {
        return mSellerName;
    }

    public void setSellerName(String sellerName) {
        this.mSellerName = sellerName;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerId(String sellerId) {
        this.mSellerId = sellerId;
    }

    public String getMaxQtyKg() {
        return mMaxQtyKg;
    }

    public void setMaxQtyKg(String maxQtyKg) {
        this.mMaxQtyKg = maxQtyKg;
    }

    public String getMinQtyKg() {
        return mMinQtyKg;
    }

    public void setMinQtyKg(String minQtyKg) {
        this.mMinQtyKg = minQtyKg;
    }

    public String getKgInterval() {
        return mKgInterval;
    }

    public void setKgInterval(String kgInterval) {
        this.mKgInterval = kgInterval;
    }

    public String getMaxQtyGm() {
        return mMaxQtyGm;
    }

    public void setMaxQtyGm(String maxQtyGm) {
        this.mMaxQtyGm = maxQtyGm;
    }

    public String getMinQtyGm() {
        return mMinQtyGm;
    }

    public void setMinQtyGm(String minQtyGm) {
        this.mMinQtyGm = minQtyGm;
    }

    public String getGmInterval() {
        return mGmInterval;
    }

    public void setGmInterval(String gmInterval) {
        this.mGmInterval = gmInterval;
    }
}
