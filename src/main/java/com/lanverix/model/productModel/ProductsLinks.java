/*
 * Serves both as a Gson target for one related-product entry and as a row of the ORMLite table
 * ProductsLinks. With getters only, Gson and ORMLite fill the fields by reflection. productId ties
 * a row to the product it belongs to, and AppConstants.clearProductsDb empties the table.
 */
package com.lanverix.model.productModel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A related product of a product (extension_attributes.custom_product_links), stored per productId.
 */
@DatabaseTable(tableName = "ProductsLinks")
public class ProductsLinks implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer mId;
    @DatabaseField
    private Integer productId;
    @DatabaseField
    private String sku;
    @DatabaseField
    private String name;
    @DatabaseField
    private double price;
    /**
     * Holds the image value exactly as the server sends it. It is not joined to
     * AppConstants.mMediaUrl here.
     */
    @DatabaseField
    @SerializedName("image")
    private String image;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
