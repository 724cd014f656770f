/*
 * An ORMLite table row for one search keyword, keyed by a generated integer id.
 */
package com.lanverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One keyword the customer searched for; a keyword is stored once.
 */
@DatabaseTable(tableName = "RecentSearchModel")
public class RecentSearchModel {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The unique constraint makes the database refuse a second row with an equal keyword rather
     * than store a duplicate.
     */
    @DatabaseField(unique = true)
    private String searchKeyword;

    public int getId() {
        return id;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
