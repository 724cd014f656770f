/*
 * Gson target for one referred person, binding name, email, status and created_at by
 * @SerializedName. Status and created_at are kept as the server's raw strings, and the class
 * exposes getters only.
 */
package com.lanverix.model.rewardModel;

import com.google.gson.annotations.SerializedName;

/**
 * One person the customer referred.
 */
public class MyReferralList {
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("status")
    private String status;
    @SerializedName("created_at")
    private String createdAt;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
