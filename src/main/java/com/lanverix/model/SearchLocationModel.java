package com.lanverix.model;

/**
 * One place prediction of the location search: place id, main text and secondary text.
 */
public class SearchLocationModel {
    private String mPlaceId;
    private String mName;
    private String mAddress;

    /**
     * The accessors keep the field's m prefix (getmPlaceId, setmPlaceId), and callers must use
     * those names.
     */
    public String getmPlaceId() {
        return mPlaceId;
    }

    public void setmPlaceId(String mPlaceId) {
        this.mPlaceId = mPlaceId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }
}
