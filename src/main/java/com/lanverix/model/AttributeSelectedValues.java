/*
 * Maps a selected attribute onto an ORMLite table in which only id, mName and mValue are columns.
 * Price, option name, option type name and the required flag are kept only in memory, so they are
 * neither saved nor loaded with a row.
 */
package com.lanverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AttributeSelectedValues")
public class AttributeSelectedValues {

    /**
     * ORMLite fills this in on insert, so new objects can leave it unset.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Unique column, so two rows cannot share a name, and inserting a second row with an existing
     * name fails in the database.
     */
    @DatabaseField(columnName = "mName", unique = true)
    private String mName;

    @DatabaseField
    private String mValue;

    /**
     * No DatabaseField annotation, so a row read back from the table has 0.0 here, and the other
     * unannotated fields below come back as null or false.
     */
    private double mSimplePrice;

    private String mOptionName;

    private String mOptionTypeName;

    private boolean mIsRequire;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public double getmSimplePrice() {
        return mSimplePrice;
    }

    public void setmSimplePrice(double mSimplePrice) {
        this.mSimplePrice = mSimplePrice;
    }

    public String getmOptionName() {
        return mOptionName;
    }

    public void setmOptionName(String mOptionName) {
        this.mOptionName = mOptionName;
    }

    public String getmOptionTypeName() {
        return mOptionTypeName;
    }

    public void setmOptionTypeName(String mOptionTypeName) {
        this.mOptionTypeName = mOptionTypeName;
    }

    public boolean getmIsRequire() {
        return mIsRequire;
    }

    public void setmIsRequire(boolean mIsRequire) {
        this.mIsRequire = mIsRequire;
    }
}
