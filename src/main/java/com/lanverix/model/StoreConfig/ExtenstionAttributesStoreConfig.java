/*
 * An ORMLite row with a generated key and code and language columns; it has no accessors, so
 * ORMLite reads and writes the fields directly.
 */
package com.lanverix.model.StoreConfig;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * extension_attributes of a store view (its language name).
 */
@DatabaseTable(tableName = "ExtenstionAttributesStoreConfig")
public class ExtenstionAttributesStoreConfig {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String language;
}
