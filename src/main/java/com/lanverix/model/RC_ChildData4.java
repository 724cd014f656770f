package com.lanverix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category-tree node at depth 4 (Magento categories children_data): a node's fields, as
 * RC_ChildData5 holds them, with its children.
 */
public class RC_ChildData4 extends RC_ChildData5 {
    /**
     * Children are RC_ChildData5, the last level, which reads no children_data of its own.
     */
    @SerializedName("children_data")
    private List<RC_ChildData5> childrenData;

    public List<RC_ChildData5> getChildrenData() {
        return childrenData;
    }
}
