package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of a product option, stored per productId and option label.
 */
@DatabaseTable(tableName = "Value")
public class Value {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Rows are grouped by productId and option label.
     */
    @DatabaseField
    private Integer productId;
    @DatabaseField
    private String label;
    /**
     * Stored as text, so compare values as strings, not numbers.
     */
    @DatabaseField
    private String valueIndex;
}
