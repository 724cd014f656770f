package com.lanverix.model.paymentMethod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payment information of the cart, as the payment-information and shipping-information endpoints
 * answer it: {"payment_methods": [{"code", "title"}], ...}.
 */
public class PaymentInfo {

    @SerializedName("payment_methods")
    @Expose
    private List<PaymentMethod> paymentMethods;

    /**
     * Null, not empty, when the response has no payment_methods, so check before iterating.
     */
    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
