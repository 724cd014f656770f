/*
 * Caches a product-detail answer as text in the ORMLite table CustomProductDetails, one row per
 * sku. The sku is write-only here, and the details string is read back whole for the caller to
 * parse.
 */
package com.lanverix.model.productModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The raw product-detail response of one sku, cached so the detail screen can open offline-first.
 */
@DatabaseTable(tableName = "CustomProductDetails")
public class CustomProductDetails {
    @DatabaseField(generatedId = true)
    private Integer dId;
    /**
     * The unique constraint makes a second insert with the same sku fail, so refreshing a cached
     * detail means updating the existing row.
     */
    @DatabaseField(unique = true)
    private String sku;
    /**
     * LONG_STRING stores the text in an unbounded text column instead of the default sized string
     * column, since a full detail JSON can be long.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String details;

    public Integer getdId() {
        return dId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
