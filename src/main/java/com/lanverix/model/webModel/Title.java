package com.lanverix.model.webModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A banner image's title in every language.
 */
public class Title {
    /**
     * One entry per language. Null when the key is missing.
     */
    @SerializedName("title")
    @Expose
    private List<SubTitle> title;

    public List<SubTitle> getTitle() {
        return title;
    }
}
