/*
 * Holds one country of the country list, filled either by Gson from the response keys or through
 * its setters, together with its regions.
 */
package com.lanverix.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the country list (CheckoutController.getCountries), with its regions. Shown in
 * spinners through ArrayAdapter, so toString() is the display name.
 */
public class CountryModel {

    @SerializedName("id")
    private String id;
    @SerializedName("two_letter_abbreviation")
    private String twoLetterAbbreviation;
    @SerializedName("three_letter_abbreviation")
    private String threeLetterAbbreviation;
    @SerializedName("full_name_locale")
    private String fullNameLocale;
    @SerializedName("full_name_english")
    private String fullNameEnglish;
    /**
     * Assigned directly by CheckoutController; stays empty for a country without regions.
     */
    @SerializedName("available_regions")
    public List<RegionModel> availableRegions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTwoLetterAbbreviation(String twoLetterAbbreviation) {
        this.twoLetterAbbreviation = twoLetterAbbreviation;
    }

    public void setThreeLetterAbbreviation(String threeLetterAbbreviation) {
        this.threeLetterAbbreviation = threeLetterAbbreviation;
    }

    public String getFullNameLocale() {
        return fullNameLocale;
    }

    public void setFullNameLocale(String fullNameLocale) {
        this.fullNameLocale = fullNameLocale;
    }

    public void setFullNameEnglish(String fullNameEnglish) {
        this.fullNameEnglish = fullNameEnglish;
    }

    public List<RegionModel> getAvailableRegions() {
        return availableRegions;
    }

    @Override
    public String toString() {
        return fullNameLocale;
    }
}
