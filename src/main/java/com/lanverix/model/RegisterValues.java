/*
 * A plain mutable holder with one String field and one getter/setter pair per form value; it
 * computes and checks nothing itself.
 */
package com.lanverix.model;

/**
 * Profile form values, checked by CommonValidation.updateValidation and sent by
 * CustomerController.customerProfUpdate.
 */
public class RegisterValues {
    /**
     * Every field starts as an empty string, so a value never set reads as "" rather than null; a
     * setter given null still stores null.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    /**
     * Country code and mobile number are kept apart, so any joining into one phone string happens
     * outside this class.
     */
    private String mCountryCode = "";
    private String mMobileNum = "";
    /**
     * GST, PAN and referred-by are stored as typed, with no format rules in this class.
     */
    private String mGstNo = "";
    private String mPanNo = "";
    private String mReferredBy = "";
    private String mStreet = "";
    private String mCity = "";
    private String mPostcode = "";
    /**
     * Country and region are separate strings, and the region is held three ways (id, code, name);
     * no setter keeps these in step, so the caller must set all three from the same region.
     */
    private String mCountryId = "";
    private String mRegionId = "";
    private String mRegionCode = "";
    private String mRegionName = "";

    /**
     * Getters return the stored string directly, with no trimming or formatting.
     */
    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public String getMobileNum() {
        return mMobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mMobileNum = mobileNum;
    }

    public String getGstNo() {
        return mGstNo;
    }

    public void setGstNo(String gstNo) {
        this.mGstNo = gstNo;
    }

    public String getPanNo() {
        return mPanNo;
    }

    public void setPanNo(String panNo) {
        this.mPanNo = panNo;
    }

    public String getReferredBy() {
        return mReferredBy;
    }

    public void setReferredBy(String referredBy) {
        this.mReferredBy = referredBy;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        this.mPostcode = postcode;
    }

    public String getCountryId() {
        return mCountryId;
    }

    public void setCountryId(String countryId) {
        this.mCountryId = countryId;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public void setRegionId(String regionId) {
        this.mRegionId = regionId;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        this.mRegionCode = regionCode;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName(String regionName) {
        this.mRegionName = regionName;
    }
}
