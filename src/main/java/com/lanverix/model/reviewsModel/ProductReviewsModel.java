/*
 * Gson target of a reviews answer: avg_rating maps to a double and the reviews array to a list of
 * Reviews. Inside Reviews, snake_case keys are bound by @SerializedName and the rest by field
 * name. There are getters only, and getReviews returns null when the answer has no reviews key.
 */
package com.lanverix.model.reviewsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reviews answer: the reviews (of a product, or of the customer) with their average rating.
 */
public class ProductReviewsModel {
    @SerializedName("avg_rating")
    private double avgRating;
    private List<Reviews> reviews;

    public double getAvgRating() {
        return avgRating;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    /** One review. rating is 0..100 (Magento percent). */
    public static class Reviews {
        /**
         * review_id is read from the JSON, but this class gives it no getter.
         */
        @SerializedName("review_id")
        private int reviewId;
        @SerializedName("product_name")
        private String productName;
        private String sku;
        private String title;
        private String detail;
        private String nickname;
        private int rating;
        /**
         * Kept as the raw string from the server; no date parsing happens in this class.
         */
        @SerializedName("created_at")
        private String createdAt;

        public String getProductName() {
            return productName;
        }

        public String getSku() {
            return sku;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRating() {
            return rating;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
