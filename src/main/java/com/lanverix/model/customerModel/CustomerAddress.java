package com.lanverix.model.customerModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A saved customer address as the server sends it (Magento customer address shape):
 * {"id", "firstname", "lastname", "street": [..], "city", "postcode", "country_id", "telephone",
 * "region_id", "region": {"region", "region_id", "region_code"}, "custom_attributes": [..]}.
 */
public class CustomerAddress {

    /**
     * Integer, so a missing id stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    /**
     * The street lines; null when absent, so check before joining them.
     */
    @SerializedName("street")
    @Expose
    private List<String> street;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("postcode")
    @Expose
    private String postcode;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * Integer, so a missing region_id stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("region_id")
    @Expose
    private Integer regionId;
    /**
     * Null when the JSON has no region object, so a call chain through getRegion() needs a check.
     */
    @SerializedName("region")
    @Expose
    private Region region;
    /**
     * Extra attributes such as area_id, latitude, longitude and addresscategory; null when the
     * address has none.
     */
    @SerializedName("custom_attributes")
    @Expose
    private List<CustomAttributes> attributes;

    public Integer getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public List<String> getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getTelephone() {
        return telephone;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public Region getRegion() {
        return region;
    }

    public List<CustomAttributes> getAttributes() {
        return attributes;
    }

    /**
     * The region object of an address.
     */
    public static class Region {

        @SerializedName("region")
        @Expose
        private String region;
        @SerializedName("region_id")
        @Expose
        private Integer regionId;
        @SerializedName("region_code")
        @Expose
        private String regionCode;

        public String getRegion() {
            return region;
        }

        public Integer getRegionId() {
            return regionId;
        }

        public String getRegionCode() {
            return regionCode;
        }

        /**
         * Reads as the region name.
         */
        @Override
        public String toString() {
            // Returns null when the name is missing.
            return region;
        }
    }
}
