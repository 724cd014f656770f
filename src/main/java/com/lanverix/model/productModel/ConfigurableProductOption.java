/*
 * One row of the ORMLite table ConfigurableProductOption, linking an attribute id and its label to
 * a product id. Only the generated row id has a getter; ORMLite fills and stores the other columns
 * itself. AppConstants.clearProductsDb empties this table.
 */
package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A configurable option (attribute) of a product, stored per productId.
 */
@DatabaseTable(tableName = "ConfigurableProductOption")
public class ConfigurableProductOption {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer productId;
    @DatabaseField
    private String attributeId;
    @DatabaseField
    private String label;

    public Integer getId() {
        return id;
    }
}
