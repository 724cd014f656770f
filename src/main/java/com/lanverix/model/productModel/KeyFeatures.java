package com.lanverix.model.productModel;

/**
 * One key feature (label and value) of a product.
 */
public class KeyFeatures {
    /**
     * Filled only by Gson from the keys "label" and "value". There are no setters.
     */
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
