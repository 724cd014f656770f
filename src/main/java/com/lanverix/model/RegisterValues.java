package com.lanverix.model;

/**
 * Profile form values, checked by CommonValidation.updateValidation and sent by
 * CustomerController.customerProfUpdate.
 */
public class RegisterValues {
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";
    private String mCountryCode = "";
    private String mMobileNum = "";
    private String mGstNo = "";
    private String mPanNo = "";
    private String mReferredBy = "";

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
}
