/*
 * A read-only Gson target for the totals: the item lines, the named segments, six amounts and the
 * minimum-order flag and message.
 */
package com.lanverix.model.cartModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart totals response (Magento carts/mine/totals shape, plus the store's minimum order
 * amount flag and message at the top level).
 */
public class CartTotalMain {
    /**
     * Both lists start empty, so a response missing items or total_segments reads as an empty
     * list; an explicit JSON null still replaces them with null.
     */
    @SerializedName("items")
    private List<CartItem> mItems = new ArrayList<>();
    @SerializedName("total_segments")
    private List<TotalSegment> mTotalSegments = new ArrayList<>();
    /**
     * Each amount is a double and stays 0 when its key is absent, so a missing amount cannot be
     * told apart from a real zero.
     */
    @SerializedName("base_subtotal")
    private double mBaseSubtotal;
    @SerializedName("base_subtotal_with_discount")
    private double mBaseSubtotalWithDiscount;
    @SerializedName("discount_amount")
    private double mDiscountAmount;
    @SerializedName("shipping_amount")
    private double mShippingAmount;
    @SerializedName("tax_amount")
    private double mTaxAmount;
    @SerializedName("grand_total")
    private double mGrandTotal;
    /**
     * The minimum-amount flag is an int, 0 when absent; the message is null when absent.
     */
    @SerializedName("is_minimum_amount")
    private int mIsMinimumAmount;
    @SerializedName("minimum_amount_message")
    private String mMinimumAmountMessage;

    public List<CartItem> getItems() {
        return mItems;
    }

    public List<TotalSegment> getTotalSegments() {
        return mTotalSegments;
    }

    public double getBaseSubtotal() {
        return mBaseSubtotal;
    }

    public double getBaseSubtotalWithDiscount() {
        return mBaseSubtotalWithDiscount;
    }

    public double getDiscountAmount() {
        return mDiscountAmount;
    }

    public double getShippingAmount() {
        return mShippingAmount;
    }

    public double getTaxAmount() {
        return mTaxAmount;
    }

    public double getGrandTotal() {
        return mGrandTotal;
    }

    public int getIs_minimum_amount() {
        return mIsMinimumAmount;
    }

    public String getMinimum_amount_message() {
        return mMinimumAmountMessage;
    }
}
