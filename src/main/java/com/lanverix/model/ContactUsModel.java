/*
 * Carries the four contact-form values; Gson writes them under the names in @SerializedName, so
 * phoneNumber goes out as telephone and comments as comment.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The contact form's fields (sent as {name, email, telephone, comment}).
 */
public class ContactUsModel {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Only the annotation value decides the key the server sees, so the field can be renamed
     * freely but the annotation text cannot.
     */
    @SerializedName("telephone")
    @Expose
    private String phoneNumber;

    @SerializedName("comment")
    @Expose
    private String comments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
