/*
 * A Serializable Gson target pairing one sku with its gallery entries, each of which carries a
 * file path.
 */
package com.lanverix.model.cartModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an item's extension_attributes.image[]: the product sku and its gallery files.
 */
public class ImageModel implements Serializable {
    @SerializedName("sku")
    private String mSku;
    /**
     * Starts empty, so an entry without media_gallery_entries reads as an empty list; the setter
     * can still store null.
     */
    @SerializedName("media_gallery_entries")
    private List<CartCustomImageModel> mMediaGalleyEntries = new ArrayList<>();

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public List<CartCustomImageModel> getMediaGalleyEntries() {
        return mMediaGalleyEntries;
    }

    public void setMediaGalleyEntries(List<CartCustomImageModel> mediaGalleyEntries) {
        this.mMediaGalleyEntries = mediaGalleyEntries;
    }
}
