/*
 * Gson fills the id, names, email, addresses and custom_attributes list; getAddresses and the
 * three attribute getters never return null. getGstno, getPanno and getReferredby each look up one
 * code through getAttributeValue. profilePicture has no SerializedName, so Gson would map it only
 * from a key named profilePicture.
 */
package com.lanverix.model.customerModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer as GET customers/me returns it (saved in pref customer_info). GST, PAN and
 * referred-by live in custom_attributes; the profile picture name is set from pref
 * profile_picture.
 */
public class CustomerProfile {
    @SerializedName("id")
    private Integer id;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("email")
    private String email;
    @SerializedName("addresses")
    private List<MyAddresses> addresses;
    @SerializedName("custom_attributes")
    private List<CustomAttributes> customAttributes;

    private String profilePicture;

    public Integer getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public List<MyAddresses> getAddresses() {
        // Stores an empty list in the field when addresses is missing, so later calls return that
        // same list.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    public String getGstno() {
        return getAttributeValue("gst");
    }

    public String getPanno() {
        return getAttributeValue("pan");
    }

    public String getReferredby() {
        return getAttributeValue("referred_by");
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * Scans in list order and returns the first non-null value whose code matches ignoring case,
     * e.g. [{gst, null}, {GST, "X"}] gives "X"; otherwise "".
     */
    private String getAttributeValue(String code) {
        if (customAttributes != null) {
            for (CustomAttributes attribute : customAttributes) {
                if (code.equalsIgnoreCase(attribute.getAttributeCode()) && attribute.getValue() != null) {
                    return attribute.getValue();
                }
            }
        }
        return "";
    }
}
