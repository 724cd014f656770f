package com.lanverix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A category-tree node at depth 3 (Magento categories children_data).
 */
public class RC_ChildData3 implements Serializable {
    private int id;
    @SerializedName("parent_id")
    private int parentId;
    private String name;
    @SerializedName("is_active")
    private Object isActive;
    @SerializedName("product_count")
    private int productCount;
    @SerializedName("children_data")
    private List<RC_ChildData4> childrenData;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** is_active may come as a boolean (Magento) or a number: 1 when active. */
    public int getIsActive() {
        if (isActive instanceof Boolean) {
            return (Boolean) isActive ? 1 : 0;
        }
        if (isActive instanceof Number) {
            return ((Number) isActive).intValue();
        }
        return "true".equalsIgnoreCase(String.valueOf(isActive)) || "1".equals(String.valueOf(isActive)) ? 1 : 0;
    }

    public int getProductCount() {
        return productCount;
    }

    public List<RC_ChildData4> getChildrenData() {
        return childrenData;
    }
}
