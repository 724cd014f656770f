/*
 * Stores one selectable option value in the ORMLite table AttributeValue: the label shown to the
 * user, plus the variant's sku, prices and image carried beside it. Prices are kept as the strings
 * given to the setters. toString returns the label, which is what Android's ArrayAdapter shows for
 * each item, so a list of these can back a spinner directly.
 */
package com.lanverix.model.productModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of a configurable option (spinner item in the product lists): label, variant sku
 * (value), list price, offer price and variant image. "type" groups stored values.
 */
@DatabaseTable(tableName = "AttributeValue")
public class AttributeValue {
    /**
     * Assigned by ORMLite on insert. No accessor reads it here, so two rows with identical values
     * remain separate rows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String label;
    @DatabaseField
    private String value;
    @DatabaseField
    private String type;
    @DatabaseField
    private String pricevalue;
    @DatabaseField
    private String offerPricevalue;
    @DatabaseField
    private String image;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPricevalue() {
        return pricevalue;
    }

    public void setPricevalue(String pricevalue) {
        this.pricevalue = pricevalue;
    }

    public String getOfferPricevalue() {
        return offerPricevalue;
    }

    public void setOfferPricevalue(String offerPricevalue) {
        this.offerPricevalue = offerPricevalue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return label;
    }
}
