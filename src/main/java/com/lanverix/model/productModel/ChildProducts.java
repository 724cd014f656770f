package com.lanverix.model.productModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One child (simple) product of a configurable product, from
 * extension_attributes.custom_configurable_values of the product detail.
 */
public class ChildProducts implements Serializable {
    /**
     * Without annotations these fields take the JSON keys name, label and price as written, so
     * renaming a field breaks its parsing.
     */
    private String name;
    private String label;
    private double price;
    @SerializedName("final_price")
    private double finalPrice;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public double getPrice() {
        return price;
    }

    public double getFinalPrice() {
        return finalPrice;
    }
}
