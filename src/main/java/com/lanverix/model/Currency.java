package com.lanverix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A currency of the store with its exchange rate.
 */
@DatabaseTable(tableName = "Currency")
public class Currency {
    /**
     * ORMLite assigns the id on insert, so it stays null on a Currency that was never stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String symbol;
    @DatabaseField
    private double rate;
}
