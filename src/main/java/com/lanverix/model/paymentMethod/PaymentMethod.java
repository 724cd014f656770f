package com.lanverix.model.paymentMethod;

import com.google.gson.annotations.SerializedName;

/**
 * A payment method {code, title} as Magento's payment_methods list holds it.
 */
public class PaymentMethod {
    /**
     * The code identifies the method to Magento. The title is only the label shown to the
     * customer.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
