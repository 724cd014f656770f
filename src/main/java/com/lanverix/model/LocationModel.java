package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place the store delivers to (element of restriction_data in the location list); its kind
 * is pref LocationType (restriction_types, e.g. "zipcode" or "area").
 */
public class LocationModel {
    /**
     * Both values are strings read by Gson, and there are no setters.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
