package com.lanverix.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.Currency;

import java.util.List;

/**
 * Storing Currency from database.
 *
 */
public class CurrencyService {
    //Declaration
    private Dao<Currency, Integer> mCurrencyDao;
    private DatabaseManager mDbManager;
    private DatabaseHelper mDataBase;

    public CurrencyService(Context context) {
        mDbManager = new DatabaseManager();
        mDataBase = mDbManager.getHelper(context);
        mCurrencyDao = mDataBase.getCurrencyDao();
    }

    /**
     * Insert the currency list details into the database.
     *
     * @param currencyList contains the currency details
     */
    public void insertCurrency(List<Currency> currencyList) throws Exception {

        // create always inserts, so inserting the same list twice stores each currency twice;
        // callers clear the table first with deleteCurrency to keep one copy.
        try {
            for (Currency currency : currencyList) {
            /*Store the currency in the database*/
                mCurrencyDao.create(currency);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Get the  currency list from the database.
     *
     * @return returns the currency list
     * @throws Exception while retriving the data from the database.
     */
    public List<Currency> retrieveCurrencyList() throws Exception {

        // Unlike the other services, an empty table gives an empty list, not null.
        List<Currency> currencyList;

        /*Fetch all data from the database table*/
        currencyList = mCurrencyDao.queryBuilder().query();
        return currencyList;
    }

    /**
     * Delete Currency from local database.
     *
     * @throws Exception while deleting the Currency from local database.
     */
    public void deleteCurrency() throws Exception {

        // The delete builder has no where clause, so every stored currency is removed.
        DeleteBuilder<Currency, Integer> currency = null;
        try {
            /*Delete all data from the database table*/
            currency = mCurrencyDao.deleteBuilder();
            currency.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
