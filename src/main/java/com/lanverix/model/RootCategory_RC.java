/*
 * A Gson target for the tree's root: its id and its direct children as RC_ChildData2 nodes.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The top of a category tree (Magento categories: id, children_data).
 */
public class RootCategory_RC {
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Null when the JSON has no children_data key.
     */
    @SerializedName("children_data")
    @Expose
    private List<RC_ChildData2> childrenData;

    public Integer getId() {
        return id;
    }

    public List<RC_ChildData2> getChildrenData() {
        return childrenData;
    }
}
