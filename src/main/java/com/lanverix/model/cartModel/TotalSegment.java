package com.lanverix.model.cartModel;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the totals' total_segments[] (for example rewards-spend or rewards-deduction).
 */
public class TotalSegment {
    @SerializedName("code")
    private String mCode;
    /**
     * 0 when the segment sends no value. Look segments up by code, not by position.
     */
    @SerializedName("value")
    private double mValue;

    public String getCode() {
        return mCode;
    }

    public double getValue() {
        return mValue;
    }
}
