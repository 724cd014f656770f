/*
 * Holds one postal address as plain string fields with getter and setter pairs, with no logic or
 * validation. Gson serializes the fields themselves, not the accessors, so a value given through a
 * setter alone still lands in the stored JSON. Every field is null until set, and renaming any
 * field changes its JSON key, so addresses already saved under the old name would read back null.
 */
package com.lanverix.model;

/**
 * Flat address as the app keeps it: built by the cart, the address form and the address chooser,
 * stored as Gson JSON in the prefs shippingAddress / billingAddress (the field names are the JSON
 * keys, so it round-trips), and split into the s* / b* prefs by CheckoutActivity.
 */
public class AddressDetails {

    private String mFname;
    private String mLname;
    private String mEmail;
    private String mMobileNumber;
    private String mStreet;
    private String mCity;
    /**
     * Postcode kept as text, so leading zeros survive.
     */
    private String mPinCode;
    private String mCountryName;
    /**
     * Country, region and area each come as an id and a display name set separately, so nothing
     * here keeps a pair consistent.
     */
    private String mCountryId;
    private String mRegionName;
    private String mRegionId;
    private String mRegionCode;
    private String mAreaId;
    private String mAreaName;
    /**
     * Coordinates are strings, so they go into JSON as quoted text and any number parsing is left
     * to the reader.
     */
    private String mLatitude;
    private String mLongitude;
    private String mAddressType;

    public String getmFname() {
        return mFname;
    }

    public void setmFname(String mFname) {
        this.mFname = mFname;
    }

    public String getmLname() {
        return mLname;
    }

    public void setmLname(String mLname) {
        this.mLname = mLname;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public String getmStreet() {
        return mStreet;
    }

    public void setmStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmPinCode() {
        return mPinCode;
    }

    public void setmPinCode(String mPinCode) {
        this.mPinCode = mPinCode;
    }

    /**
     * Setter only; Gson still writes and reads this field because it works on fields directly.
     */
    public void setmCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    public String getmCountryId() {
        return mCountryId;
    }

    public void setmCountryId(String mCountryId) {
        this.mCountryId = mCountryId;
    }

    public String getmRegionName() {
        return mRegionName;
    }

    public void setmRegionName(String mRegionName) {
        this.mRegionName = mRegionName;
    }

    public String getmRegionId() {
        return mRegionId;
    }

    public void setmRegionId(String mRegionId) {
        this.mRegionId = mRegionId;
    }

    public String getmRegionCode() {
        return mRegionCode;
    }

    public void setmRegionCode(String mRegionCode) {
        this.mRegionCode = mRegionCode;
    }

    public String getmAreaId() {
        return mAreaId;
    }

    public void setmAreaId(String mAreaId) {
        this.mAreaId = mAreaId;
    }

    public String getmAreaName() {
        return mAreaName;
    }

    public void setmAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmAddressType() {
        return mAddressType;
    }

    public void setmAddressType(String mAddressType) {
        this.mAddressType = mAddressType;
    }
}
