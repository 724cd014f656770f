/*
 * An ORMLite row keyed by a generated id; item_id, sku and quantity have getters and setters,
 * while product name, quote id, price and product type have only setters.
 */
package com.lanverix.model.cartModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A local copy of one cart line (item_id, sku, quantity) so the product lists can show steppers.
 */
@DatabaseTable(tableName = "QuantityUpdateModel")
public class QuantityUpdateModel {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * item_id has no unique constraint, so the table itself does not stop two rows for one cart
     * line.
     */
    @DatabaseField
    private int item_id;
    @DatabaseField
    private String sku;
    /**
     * quantity is a double, so fractional amounts are stored as they are.
     */
    @DatabaseField
    private double quantity;
    @DatabaseField
    private String product_name;
    @DatabaseField
    private int quote_id;
    /**
     * price is stored as a String, not a number.
     */
    @DatabaseField
    private String price;
    @DatabaseField
    private String product_type;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setQuote_id(int quote_id) {
        this.quote_id = quote_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }
}
