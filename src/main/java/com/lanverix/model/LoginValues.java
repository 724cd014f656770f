package com.lanverix.model;

/**
 * Login form values; the email is sent as the token request's "username", so it may also be a
 * mobile number.
 */
public class LoginValues {
    /**
     * Both values stay null until the setters run.
     */
    private String mEmail;
    private String mPassword;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
}
