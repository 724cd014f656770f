package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One image of a product (Magento media_gallery_entries), stored per product sku.
 */
@DatabaseTable(tableName = "MediaGalleryEntry")
public class MediaGalleryEntry {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String sku;
    /**
     * A path under the product media folder. AppConstants.mMediaUrl + file gives the image
     * address.
     */
    @DatabaseField
    private String file;
}
