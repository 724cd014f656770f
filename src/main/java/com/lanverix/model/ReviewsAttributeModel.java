package com.lanverix.model;

import com.google.gson.annotations.SerializedName;

/**
 * A rating the review form asks for; rating_value holds the stars the customer chose (0 = not
 * rated yet).
 */
public class ReviewsAttributeModel {
    @SerializedName("rating_id")
    private int rating_id;
    @SerializedName("rating_code")
    private String rating_code;
    /**
     * Stays 0 (not rated) unless the server sends a value. The stars the customer picks are stored
     * through setRating_value.
     */
    @SerializedName("rating_value")
    private int rating_value;

    public int getRating_id() {
        return rating_id;
    }

    public String getRating_code() {
        return rating_code;
    }

    public int getRating_value() {
        return rating_value;
    }

    public void setRating_value(int rating_value) {
        this.rating_value = rating_value;
    }
}
