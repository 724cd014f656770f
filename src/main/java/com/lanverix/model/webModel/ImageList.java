package com.lanverix.model.webModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a home page row: its title, image address and where a tap leads.
 */
public class ImageList {
    @SerializedName("title")
    @Expose
    private Title title;

    @SerializedName("medium_image_url")
    @Expose
    private String mediumImageUrl;

    @SerializedName("link")
    @Expose
    private Link link;

    /**
     * Gson builds instances through this constructor.
     */
    public ImageList() {
    }

    public Title getTitle() {
        return title;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    public Link getLink() {
        return link;
    }

    /**
     * Tap target: link_type "nolink", "category" (category) or "product" (sku).
     */
    public static class Link {
        @SerializedName("link_type")
        @Expose
        private String linkType;

        /**
         * Read only for link_type "category". A "product" link uses sku instead.
         */
        @SerializedName("category")
        @Expose
        private Category category;

        @SerializedName("sku")
        @Expose
        private String sku;

        public String getLinkType() {
            return linkType;
        }

        public Category getCategory() {
            return category;
        }

        public String getSku() {
            return sku;
        }
    }

    /**
     * Linked category; id "0" stands for the store's root category list.
     */
    public static class Category {
        /**
         * A string, so compare it with "0" using equals, not ==.
         */
        @SerializedName("category_id")
        @Expose
        private String categoryId;

        @SerializedName("category_name")
        @Expose
        private String categoryName;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
