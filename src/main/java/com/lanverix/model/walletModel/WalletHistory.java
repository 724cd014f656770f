package com.lanverix.model.walletModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of wallet transactions, in search-result shape {items, total_count}.
 */
public class WalletHistory {
    /**
     * The count of all transactions, not just this page. With 25 transactions and 10 per page,
     * there are 3 pages.
     */
    @SerializedName("total_count")
    private int total_count;
    @SerializedName("items")
    private List<WalletHistoryItems> items;

    public int getTotal_count() {
        return total_count;
    }

    public List<WalletHistoryItems> getItems() {
        return items;
    }
}
