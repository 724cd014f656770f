package com.lanverix.model.webModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language version of a home page text: the language code (compared with pref iso_code) and
 * the text.
 */
public class SubTitle {
    /**
     * The entry whose code equals pref iso_code supplies the text. When no entry matches, the row
     * has no text for the current language.
     */
    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("value")
    @Expose
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
