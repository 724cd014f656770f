package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.AttributeValue;

import java.sql.SQLException;
import java.util.List;

/**
 * Storing,retrieve and delete the product attribute from local database.
 *
 */
public class AttributeService {
    //Declaration
    private Dao<AttributeValue, Integer> mAttributeValueDao;
    private DatabaseManager mDbManager;
    private DatabaseHelper mDataBase;

    public AttributeService(Context context) {
        mDbManager = new DatabaseManager();
        mDataBase = mDbManager.getHelper(context);
        mAttributeValueDao = mDataBase.getAttributeDao();
    }

    /**
     * Insert the attribute values into the local attribute.
     *
     * @param attributeValues the attribute values are added into to the attribute.
     * @throws Exception throws the exception while adding the attribute values into local database.
     */
    public void insertAttributeValues(List<AttributeValue> attributeValues) throws Exception {
        // The try wraps the whole loop, so one failing entry stops the rest from being stored, and
        // the error is rethrown to the caller.
        try {
            for (AttributeValue attribute : attributeValues) {
                 /*Store the attribute value in the database where insert or update both can be done*/
                mAttributeValueDao.createOrUpdate(attribute);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Retrieve the attribute values with the given value from local database.
     *
     * @return attributeValues the matching attribute values, or null if none.
     * @throws SQLException while retrieving the attribute values from local database.
     */
    public List<AttributeValue> retrieveAttributeValues(String value) throws SQLException {
        List<AttributeValue> attributeValues;

        /*Fetch the matching data from the database table*/
        try {
            attributeValues = mAttributeValueDao.queryBuilder().where().eq("value", value).query();

            // No match ends in null; a failed query is rethrown.
            if (attributeValues.size() > 0) {

                return attributeValues;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return null;
    }

    /**
     * Retrieve the attribute values of the given type from local database.
     *
     * @return attributeValues the matching attribute values, or null if none.
     * @throws SQLException while retrieving the attribute values from local database.
     */
    public List<AttributeValue> retrieveAllAttributeValues(String type) throws SQLException {
        List<AttributeValue> attributeValues;

        /*Fetch the matching data from the database table*/
        try {
            attributeValues = mAttributeValueDao.queryBuilder().where().eq("type", type).query();

            if (attributeValues.size() > 0) {

                return attributeValues;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

        return null;
    }


    /**
     * Delete all attribute from local database.
     */
    public void deleteAttributeValues() {
        // With no where clause this clears the whole attribute table.
        DeleteBuilder<AttributeValue, Integer> deleteBuilder = null;
        try {
            deleteBuilder = mAttributeValueDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Count the number of entries in the database table.
     */
    public long dataCount() throws SQLException {
        long count = 0;
        try {
            // A failure is rethrown, so it is not taken for an empty table.
            count = mAttributeValueDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        return count;
    }
}
