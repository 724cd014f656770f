package com.lanverix.model;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the customer's server wishlist (the wishlist screen's rows). Not the local
 * WishListModel table row, which only keeps sku and item id for the heart icons.
 */
public class MyWishlistModel {
    /**
     * The server's id for this wishlist row, distinct from the product's sku.
     */
    @SerializedName("wishlist_item_id")
    private String wishlistItemId;
    @SerializedName("sku")
    private String sku;
    @SerializedName("name")
    private String name;
    /**
     * A missing price reads as 0.0, since Gson leaves the field at its default.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("image")
    private String image;

    public String getWishlistItemId() {
        return wishlistItemId;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    /**
     * @return the product image path under the catalog media folder (e.g. "/a/b/ab.jpg"), or a full
     * URL.
     */
    public String getImage() {
        return image;
    }
}
