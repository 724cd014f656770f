package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A custom option of a product (Magento product "options"), stored per product sku.
 */
@DatabaseTable(tableName = "ProductOption")
public class ProductOption {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Not unique: a product with several custom options has one row per option under the same sku.
     */
    @DatabaseField
    private String sku;
    @DatabaseField
    private String title;
    @DatabaseField
    private String type;
}
