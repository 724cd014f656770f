package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product-list entry of a category (older list cache; the lists now use ProductsDetail).
 */
@DatabaseTable(tableName = "ProductslistMain")
public class ProductslistMain {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * One row per category and sku pair, but nothing here stops the same pair being stored twice.
     */
    @DatabaseField
    private String categoryId;
    @DatabaseField
    private String sku;
}
