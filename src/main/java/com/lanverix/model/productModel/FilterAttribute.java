package com.lanverix.model.productModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A filterable attribute of a category's products with its options.
 */
public class FilterAttribute {
    /**
     * attribute_code is what a filter names; label is only shown.
     */
    @SerializedName("attribute_code")
    private String attributeCode;
    private String label;
    /**
     * label and options have no annotation, so the JSON keys must be exactly "label" and
     * "options".
     */
    private List<Option> options;

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getLabel() {
        return label;
    }

    public List<Option> getOptions() {
        // Null, not empty, when the attribute comes without options.
        return options;
    }

    /** One option: shown label and the value sent in the filter. */
    public static class Option {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
