package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.AttributeValue;

import java.sql.SQLException;
import java.util.ArrayList;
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
        mAttributeValueDao = mDataBase.getmAttributeDao();
    }

    /**
     * Insert the attribute values into the local attribute.
     *
     * @param attributeValues the attribute values are added into to the attribute.
     * @throws Exception throws the exception while adding the attribute values into local database.
     */
    public void insertAttributeValues(List<AttributeValue> attributeValues) throws Exception {
        // The try wraps the whole loop, so one failing entry stops the rest from being stored, and
        // the error is logged, not rethrown.
        try {
            for (AttributeValue attribute : attributeValues) {
                 /*Store the attribute value in the database where insert or update both can be done*/
                mAttributeValueDao.createOrUpdate(attribute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the attribute values with the given value from local database.
     *
     * @return attributeSelectedValues the matching attribute values, or null if none.
     */
    public List<AttributeValue> retrieveAttributeValues(String sku) {
        List<AttributeValue> attributeSelectedValues = new ArrayList<>();

        /*Fetch the matching data from the database table*/
        try {
            // The sku argument is compared with the "value" column, not a sku column.
            attributeSelectedValues = mAttributeValueDao.queryBuilder().where().eq("value", sku).query();

            // No match and a failed query both end in null, so callers cannot tell them apart.
            if (attributeSelectedValues.size() > 0) {

                return attributeSelectedValues;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieve the attribute values of the given type from local database.
     *
     * @return attributeSelectedValues the matching attribute values, or null if none.
     */
    public List<AttributeValue> retrieveAllAttributeValues(String status) {
        List<AttributeValue> attributeSelectedValues = new ArrayList<>();

        /*Fetch the matching data from the database table*/
        try {
            // The status argument is compared with the "type" column; one call gives every value
            // of that type.
            attributeSelectedValues = mAttributeValueDao.queryBuilder().where().eq("type", status).query();

            if (attributeSelectedValues.size() > 0) {

                return attributeSelectedValues;
            }
        } catch (SQLException e) {
            e.printStackTrace();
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
    public long dataCount() {
        long count = 0;
        try {
            // On failure the count stays 0, the same as an empty table.
            count = mAttributeValueDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
}
