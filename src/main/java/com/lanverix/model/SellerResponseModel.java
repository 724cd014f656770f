/*
 * A Gson target holding a list of seller groups, each group a name plus its list of
 * SelletItemsModel sellers; all fields are read-only.
 */
package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The seller groups near the chosen location (element 0 of pref sellerGroupList).
 */
public class SellerResponseModel {
    /**
     * Null rather than empty when seller_data is absent.
     */
    @SerializedName("seller_data")
    @Expose
    private List<SellerGroup> mSellerData;

    public List<SellerGroup> getmSellerData() {
        return mSellerData;
    }

    /**
     * A named group of sellers.
     */
    public static class SellerGroup {
        @SerializedName("store_group_name")
        @Expose
        private String storeGroupName;

        /**
         * Null when a group has no sellers key.
         */
        @SerializedName("sellers")
        @Expose
        private List<SelletItemsModel> sellers;

        public String getStoreGroupName() {
            return storeGroupName;
        }

        public List<SelletItemsModel> getSellers() {
            return sellers;
        }
    }
}
