package com.lanverix.model.walletModel;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction: what happened (action), when (created_at) and the signed amount
 * (positive = credit, negative = debit).
 */
public class WalletHistoryItems {
    /**
     * A string, so an id sent as a JSON number still parses.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("action")
    private String action;
    /**
     * Signed: 50.0 is a credit of 50, and -12.5 is a debit of 12.5.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
