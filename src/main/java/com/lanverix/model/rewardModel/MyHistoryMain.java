/*
 * Gson target for one reward-points history entry, with each field bound by @SerializedName. Each
 * getter's name is "get" followed by a lower-case p, so the getters do not mirror the field names.
 * Dates stay strings, to be parsed by the caller with the pattern given in the class comment.
 */
package com.lanverix.model.rewardModel;

import com.google.gson.annotations.SerializedName;

/**
 * One reward points history entry. Dates are "yyyy-MM-dd HH:mm:ss".
 */
public class MyHistoryMain {
    @SerializedName("id")
    private int mPointsId;
    /**
     * The int type means amounts are whole points. A fractional JSON amount makes Gson's parsing
     * fail instead of rounding.
     */
    @SerializedName("amount")
    private int mPointsAmount;
    @SerializedName("created_at")
    private String mPointsCreated;
    @SerializedName("expires_at")
    private String mPointsExpires;
    @SerializedName("comment")
    private String mPointsComment;

    public int getpointsId() {
        return mPointsId;
    }

    public int getpointsAmount() {
        return mPointsAmount;
    }

    public String getpointsCreated() {
        return mPointsCreated;
    }

    public String getpointsExpires() {
        return mPointsExpires;
    }

    public String getpointsComment() {
        return mPointsComment;
    }
}
