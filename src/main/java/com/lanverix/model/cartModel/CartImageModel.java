package com.lanverix.model.cartModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The image url of a product put in the cart, keyed by sku and by AppConstants.baseString(name)
 * (stored in the column "productName").
 */
@DatabaseTable(tableName = "CartImageModel")
public class CartImageModel {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The Java field productId maps to the column productName and holds
     * AppConstants.baseString(name). Raw queries must use the column name.
     */
    @DatabaseField(columnName = "productName")
    private String productId;
    @DatabaseField
    private String sku;
    @DatabaseField
    private String url;

    /**
     * Expects the AppConstants.baseString(name) value, not a product id.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
