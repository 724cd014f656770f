/*
 * Most getters hand back raw fields, so street, region, custom attributes and the Integer ids may
 * be null; only the two default flags and getAttributeValue turn missing data into false or "".
 * The class and its nested Region implement Serializable.
 */
package com.lanverix.model.customerModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A saved customer address as the customers/me "addresses" array holds it (Magento shape).
 */
public class MyAddresses implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("region")
    private Region region;
    /**
     * region_id also appears inside the region object; the two are read separately and nothing
     * checks that they agree.
     */
    @SerializedName("region_id")
    private Integer regionId;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("street")
    private List<String> street;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("city")
    private String city;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    /**
     * Boolean objects so an absent key stays null, which the is-methods then map to false.
     */
    @SerializedName("default_shipping")
    private Boolean defaultShipping;
    @SerializedName("default_billing")
    private Boolean defaultBilling;
    @SerializedName("custom_attributes")
    private List<CustomAttributes> customAttributes;

    public Integer getId() {
        return id;
    }

    public Region getRegion() {
        return region;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public String getCountryId() {
        return countryId;
    }

    public List<String> getStreet() {
        return street;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * Only an explicit true gives true; null and false give false.
     */
    public boolean isDefaultShipping() {
        return defaultShipping != null && defaultShipping;
    }

    public boolean isDefaultBilling() {
        return defaultBilling != null && defaultBilling;
    }

    /**
     * Returns the raw list, which is null when the JSON lacks custom_attributes.
     */
    public List<CustomAttributes> getAttributes() {
        return customAttributes;
    }

    /**
     * @return the value of the custom attribute with this code, or "" when the address has none.
     */
    public String getAttributeValue(String code) {
        // code must be non-null whenever the list has entries, since equalsIgnoreCase is called on
        // it; entries with a null value are skipped, so [{area_id, null}, {AREA_ID, "7"}] gives
        // "7".
        if (customAttributes != null) {
            for (CustomAttributes attribute : customAttributes) {
                if (code.equalsIgnoreCase(attribute.getAttributeCode()) && attribute.getValue() != null) {
                    return attribute.getValue();
                }
            }
        }
        return "";
    }

    /**
     * The address's region object {region_code, region, region_id}.
     */
    public static class Region implements Serializable {
        /**
         * Separate from CustomerAddress.Region: the same three keys, but Serializable and without
         * a toString override.
         */
        @SerializedName("region_code")
        private String regionCode;
        @SerializedName("region")
        private String region;
        @SerializedName("region_id")
        private Integer regionId;

        public String getRegionCode() {
            return regionCode;
        }

        public String getRegion() {
            return region;
        }

        public Integer getRegionId() {
            return regionId;
        }
    }
}
