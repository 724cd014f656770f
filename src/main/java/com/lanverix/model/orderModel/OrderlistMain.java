/*
 * Gson maps an order from the orders JSON onto these fields by @SerializedName. The same class
 * serves a list row, where the items, totals and addresses may be absent, and the detail answer,
 * which fills them. The getters for state, shipping method and items replace a null that Gson
 * wrote with an empty value, so callers need not null-check those. The plain string getters return
 * whatever arrived, possibly null. Addresses stay a raw JsonObject and are read one field at a
 * time through getAddressField.
 */
package com.lanverix.model.orderModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One order: a row of the order list response, and the order detail response (which also
 * carries the lines and the totals).
 */
public class OrderlistMain implements Serializable {
    @SerializedName("order_id")
    private int mOrderId;
    @SerializedName("increment_id")
    private String mIncId;
    @SerializedName("created_at")
    private String mOrderPlaced;
    @SerializedName("status")
    private String mOrderStatus;
    /**
     * Starts as "" so a list row without "state" still yields "" instead of null. An explicit JSON
     * null overwrites this, and getOrderState covers that case.
     */
    @SerializedName("state")
    private String mOrderState = "";
    @SerializedName("grand_total")
    private String mOrderAmount;
    @SerializedName("order_currency_code")
    private String mOrderCurrencyCode;
    /**
     * can_cancel and can_make_payment are kept as the ints the server sends. Their getters pass
     * them on unchanged, so callers compare the raw number themselves.
     */
    @SerializedName("can_cancel")
    private int mCanCancel;
    @SerializedName("can_make_payment")
    private int mCanMakePayment;
    @SerializedName("pay_now")
    private boolean mPaynow;
    @SerializedName("subtotal")
    private String mSubtotal;
    @SerializedName("shipping_amount")
    private String mShippingAmount;
    @SerializedName("discount_amount")
    private String mDiscountAmount;
    @SerializedName("payment_method")
    private String mPaymentMethod;
    @SerializedName("shipping_address")
    private String mShippingAddress;
    @SerializedName("payment_code")
    private String mPaymentCode;
    @SerializedName("shipping_method")
    private HashMap<String, String> mShippingMethod = new HashMap<>();
    @SerializedName("items")
    private List<OrderlistItems> mItems = new ArrayList<>();
    /** The addresses the order was placed with, as the checkout sent them: "shipping" and "billing". */
    @SerializedName("addresses")
    private JsonObject mAddresses = new JsonObject();

    public int getOrderId() {
        return mOrderId;
    }

    public String getIncId() {
        return mIncId;
    }

    public String getOrderPlaced() {
        return mOrderPlaced;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public String getOrderState() {
        return mOrderState != null ? mOrderState : "";
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public String getOrderCurrencyCode() {
        return mOrderCurrencyCode;
    }

    public int getCanCancel() {
        return mCanCancel;
    }

    public int getCanMakePayment() {
        return mCanMakePayment;
    }

    public boolean isPaynow() {
        return mPaynow;
    }

    public String getSubtotal() {
        return mSubtotal;
    }

    public String getShippingAmount() {
        return mShippingAmount;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public String getShippingAddress() {
        return mShippingAddress;
    }

    public String getPaymentCode() {
        return mPaymentCode;
    }

    /** The order's shipping method: carrier_code, method_code. */
    public Map<String, String> getShippingMethod() {
        // The fallback map is not stored on the order, so anything put into it is lost on the next
        // call.
        return mShippingMethod != null ? mShippingMethod : new HashMap<String, String>();
    }

    public List<OrderlistItems> getItems() {
        return mItems != null ? mItems : new ArrayList<OrderlistItems>();
    }

    /** A field of the order's "shipping" or "billing" address ("" when it has none); street is its first line. */
    public String getAddressField(String type, String field) {
        // Looks up the "shipping" or "billing" object. When the addresses or that type are missing
        // it falls back to an empty object, so the lookup below simply finds nothing. For
        // {"shipping":{"street":["5 Hill Rd","Flat 2"],"city":"Town"}}, ("shipping","street")
        // gives "5 Hill Rd", ("shipping","city") gives "Town" and ("billing","city") gives "".
        JsonObject address = mAddresses != null && mAddresses.has(type) ? mAddresses.getAsJsonObject(type) : new JsonObject();
        JsonElement value = address.get(field);
        // Multi-line values arrive as arrays and only the first line is returned. An empty array
        // becomes null, so it ends as "".
        if (value != null && value.isJsonArray())
            value = value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : null;
        // A missing key and an explicit JSON null both give "", so this method never returns null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
