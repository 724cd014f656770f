package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.CustomProductDetails;

import java.sql.SQLException;
import java.util.List;

/**
 * Storing,retrive and delete the custom product detail list from local database.
 *
 */
public class CustomProductDetailService {
    //Declaration
    private Dao<CustomProductDetails, Integer> mCustomProductDetailsDao;

    private DatabaseManager mDbManager;
    private DatabaseHelper mDataBase;

    public CustomProductDetailService(Context context) {
        mDbManager = new DatabaseManager();
        mDataBase = mDbManager.getHelper(context);
        mCustomProductDetailsDao = mDataBase.getCustomProductDetailsDao();
    }

    /**
     * Insert the custom product details into the database.
     *
     * @param customProducts the custom product details values.
     * @throws Exception
     */
    public void insertCustomProductdetail(List<CustomProductDetails> customProducts) throws Exception {
        // The try wraps the loop, so the first failing entry stops the rest, and the error is
        // rethrown to the caller.
        try {
            for (CustomProductDetails productDetail : customProducts) {
                mCustomProductDetailsDao.createOrUpdate(productDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Get the product details from the database with sku value.
     *
     * @return returns the matching product details, or null if none.
     * @throws Exception
     */
    public List<CustomProductDetails> retrieveSingleCustomProductDetails(String sku) throws Exception {
        List<CustomProductDetails> customProductDetails;

        /*Fetch the matching data from the database table*/
        customProductDetails = mCustomProductDetailsDao.queryBuilder().where().eq("sku", sku).query();

        // No match gives null rather than an empty list.
        if (customProductDetails.size() > 0) {

            return customProductDetails;
        }

        return null;
    }

    /**
     * Get the product details from the database.
     *
     * @return returns all stored product details, or null if none.
     * @throws Exception
     */
    public List<CustomProductDetails> retrieveCustomProductDetails() throws Exception {
        List<CustomProductDetails> customProductDetails;

        /*Fetch all data from the database table*/
        customProductDetails = mCustomProductDetailsDao.queryBuilder().query();

        // An empty table gives null, so callers must check for null before iterating.
        if (customProductDetails.size() > 0) {

            return customProductDetails;
        }

        return null;
    }

    /**
     * Delete all custom product details from the database.
     */
    public void deleteCustomProductDetailsRecord() {
        DeleteBuilder<CustomProductDetails, Integer> deleteBuilder = null;
        try {
            // With no where clause every custom product detail row is removed.
            deleteBuilder = mCustomProductDetailsDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the total number of custom product details from the database.
     *
     * @return the number of custom product details in the database.
     * @throws Exception
     */
    public long getTotalCustomProductDetailsRows() throws Exception {

        long count = 0;

        // Unlike dataCount in the other services, a query failure is thrown to the caller instead
        // of being turned into 0.
        count = mCustomProductDetailsDao.queryBuilder().countOf();

        return count;
    }

    /**
     * Delete particular custom products from the database.
     *
     * @param customProductDetails the custom product details values.
     */
    public void deleteParticularCustomProductRecord(List<CustomProductDetails> customProductDetails) {
        try {
            // Rows are removed by each entry's dId; the first failure stops the loop and is only
            // logged.
            for (int i = 0; i < customProductDetails.size(); i++) {
                mCustomProductDetailsDao.deleteById(customProductDetails.get(i).getdId());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
