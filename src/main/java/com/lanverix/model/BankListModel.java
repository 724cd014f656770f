package com.lanverix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bank of the FPX bank list: {"code": bank code sent with the fpx payment, "name": shown name}.
 */
public class BankListModel {

    /**
     * There are no setters, so only Gson fills these fields.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
