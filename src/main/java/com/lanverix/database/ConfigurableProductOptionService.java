package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.ConfigurableProductOption;

import java.sql.SQLException;
import java.util.List;

/**
 * Storing,retrive and delete the configurable product option from local database.
 *
 */
public class ConfigurableProductOptionService {
    //Declaration
    private Dao<ConfigurableProductOption, Integer> mConfigurableProductOptionDao;
    private DatabaseManager mDbManager;
    private DatabaseHelper mDataBase;

    public ConfigurableProductOptionService(Context context) {
        mDbManager = new DatabaseManager();
        mDataBase = mDbManager.getHelper(context);
        mConfigurableProductOptionDao = mDataBase.getConfigurableProductOptionDao();
    }

    /**
     * Insert the configurable product option values into the local database.
     *
     * @param options configurable product option values.
     * @throws Exception throws the exception while inserting the configurable product option values into the database.
     */
    public void insertOptions(List<ConfigurableProductOption> options) throws Exception {
        // The try wraps the loop, so a failing option stops the rest from being stored, and the
        // error is rethrown to the caller.
        try {
            for (ConfigurableProductOption option : options) {
                /*Store the configurable product options in the database where insert or update both can be done*/
                mConfigurableProductOptionDao.createOrUpdate(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Delete the configurable product option selected values from the local database.
     *
     * @param options the values to be deleted into the local database.
     */
    public void deleteParticularRecord(List<ConfigurableProductOption> options) {
        try {
            // Rows are removed by the id of each given option; ids not in the table are left
            // alone, and the first failure stops the loop.
            for (int i = 0; i < options.size(); i++) {
                mConfigurableProductOptionDao.deleteById(options.get(i).getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the product options
     *
     * @param productId the product id whose options are fetched.
     * @return the ConfigurableProdOption.
     * @throws Exception throws the Exception while retrieving the product values.
     */
    public List<ConfigurableProductOption> retrieveOptions(Integer productId) throws Exception {
        List<ConfigurableProductOption> options;
        /*Fetch the data from the database table and returns the values*/
        options = mConfigurableProductOptionDao.queryBuilder().where().eq("productId", productId).query();
        // No options for the product gives null rather than an empty list.
        if (options.size() > 0) {
            return options;
        }
        return null;
    }

    /**
     * Delete all options of a particular product.
     *
     * @param productId particular product id, that id will be removed from database.
     */
    public void deleteServiceRecord(int productId) {
        try {
            DeleteBuilder<ConfigurableProductOption, Integer> deleteBuilder;
            deleteBuilder = mConfigurableProductOptionDao.deleteBuilder();
            // Removes every option row of the product in one statement, unlike deleteSingleRecord,
            // which removes one row by id.
            deleteBuilder.where().eq("productId", productId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete particular the configurable product details from the local database.
     *
     * @param id the id of the record to be deleted from the database.
     */
    public void deleteSingleRecord(int id) {
        try {
            // A failed delete is only logged, and the caller is not told.
            mConfigurableProductOptionDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
