package com.lanverix.model.productModel;

/**
 * One predictive-search suggestion: a product (sku, name, thumbnail image) matching the typed text.
 */
public class PredictiveResult {
    private String sku;
    private String name;
    private String image;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
