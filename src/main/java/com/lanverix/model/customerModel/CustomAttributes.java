/*
 * A Serializable code/value pair that Gson fills and the setters can build by hand;
 * CustomerProfile and MyAddresses search lists of these by code.
 */
package com.lanverix.model.customerModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One Magento custom attribute {attribute_code, value}, as found in customer and address JSON.
 */
public class CustomAttributes implements Serializable {
    @SerializedName("attribute_code")
    private String attributeCode;
    /**
     * value is a String, so a numeric JSON value is read as its text.
     */
    @SerializedName("value")
    private String value;

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
