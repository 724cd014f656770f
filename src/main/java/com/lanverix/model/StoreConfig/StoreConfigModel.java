/*
 * An ORMLite row for a store view, with no accessors.
 */
package com.lanverix.model.StoreConfig;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One store view (language) of the store (Magento store/storeConfigs).
 */
@DatabaseTable(tableName = "StoreConfigModel")
public class StoreConfigModel {
    /**
     * mId is the local generated key; id holds the store's own id and has no unique constraint.
     */
    @DatabaseField(generatedId = true)
    private Integer mId;
    @DatabaseField
    private int id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String locale;
    @SerializedName("base_currency_code")
    @DatabaseField
    private String baseCurrencyCode;
}
