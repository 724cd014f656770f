package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A first-level category of the tree. is_active may arrive as a boolean (Magento) or a number, so
 * it is kept as read and turned into 1/0 by getIsActive(). Children have the same shape, so they
 * are read with this class too.
 */
public class RC_ChildData2 {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Declared as Object so Gson accepts a boolean, a number or a string here without failing to
     * parse.
     */
    @SerializedName("is_active")
    @Expose
    private Object isActive;

    /**
     * May be null when the key is absent.
     */
    @SerializedName("product_count")
    @Expose
    private Integer productCount;

    /**
     * Read recursively with this same class. It is null when "children_data" is absent.
     */
    @SerializedName("children_data")
    @Expose
    private List<RC_ChildData2> childrenData;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsActive() {
        if (isActive instanceof Boolean) {
            return ((Boolean) isActive) ? 1 : 0;
        } else if (isActive instanceof Number) {
            // Gson reads JSON numbers into an Object field as Double, so intValue() truncates, for
            // example 1.0 to 1.
            return ((Number) isActive).intValue();
        } else if (isActive instanceof String) {
            // Only "1" and "true", in any case, count as active. Any other string gives 0.
            return ((String) isActive).equals("1") || ((String) isActive).equalsIgnoreCase("true") ? 1 : 0;
        }
        // A null or missing is_active counts as inactive.
        return 0;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public List<RC_ChildData2> getChildrenData() {
        return childrenData;
    }
}
