package com.lanverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local copy of one wishlist item (sku and the server's wishlist item_id) for the heart icons.
 */
@DatabaseTable(tableName = "WishListModel")
public class WishListModel {
    @DatabaseField(generatedId = true)
    private Integer mId;
    @DatabaseField
    private String sku;
    /**
     * The server's wishlist item id, kept as text. sku is what matches a product to its heart
     * icon.
     */
    @DatabaseField
    private String item_id;

    public Integer getmId() {
        return mId;
    }

    public String getSku() {
        return sku;
    }

    public String getItem_id() {
        return item_id;
    }
}
