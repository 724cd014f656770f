package com.lanverix.model.cartModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One media gallery entry of a cart or order item image. The file is a media path that the
 * screens append to AppConstants.mMediaUrl.
 */
public class CartCustomImageModel implements Serializable {
    /**
     * A media path, not a full url. Prefix it with AppConstants.mMediaUrl before loading it.
     */
    @SerializedName("file")
    private String mFile;

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        this.mFile = file;
    }
}
