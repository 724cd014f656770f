/*
 * Gson target for a product's stock item, mapping the snake_case keys item_id, product_id and
 * is_in_stock onto camelCase fields. qty is a double, so fractional stock is kept.
 */
package com.lanverix.model.productModel;

import com.google.gson.annotations.SerializedName;

/**
 * Stock item of a product (Magento stockItems/{sku}).
 */
public class ProductStockitems {
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("product_id")
    private int productId;
    private double qty;
    @SerializedName("is_in_stock")
    private boolean isInStock;
}
