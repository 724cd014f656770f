package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.AttributeSelectedValues;

import java.sql.SQLException;
import java.util.List;

/**
 * Storing,retrieve and delete the AttributeSelected from local database.
 *
 */
public class AttributeSelectedService {
    //Declaration
    private Dao<AttributeSelectedValues, Integer> mAttributeSelectedValuesDao;
    private DatabaseManager mDatabaseManager;
    private DatabaseHelper mDatabaseHelper;

    /**
     * Each service opens its own DatabaseManager, and the DAO is taken from that helper once here,
     * so every later call uses this one DAO.
     */
    public AttributeSelectedService(Context context) {
        mDatabaseManager = new DatabaseManager();
        mDatabaseHelper = mDatabaseManager.getHelper(context);
        mAttributeSelectedValuesDao = mDatabaseHelper.getAttributeSelectedValuesDao();
    }

    /**
     * Insert the selected attribute values into the local attribute.
     *
     * @param attributeSelectedValuesList the attribute selected values are added into to the attribute.
     * @throws Exception throws the exception while adding the attribute selected values into local database.
     */
    public void insertSelectedValues(List<AttributeSelectedValues>
                                             attributeSelectedValuesList) throws Exception {

        // createOrUpdate matches rows by id, so an entry whose id is already stored replaces that
        // row instead of adding a second one.
        for (AttributeSelectedValues attributeSelectedValues : attributeSelectedValuesList) {
           /*Store the attribute selected values in the database where insert or update both can be done*/
            mAttributeSelectedValuesDao.createOrUpdate(attributeSelectedValues);
        }

    }

    /**
     * Retrieve the Selected Values from  local database.
     *
     * @return attributeSelectedValues the attribute selected values.
     * @throws Exception while retrieving the attribute selected values from local database.
     */
    public List<AttributeSelectedValues> retrieveSelectedValues() throws Exception {
        List<AttributeSelectedValues> attributeSelectedValues;
         /*Fetch all data from the database table*/
        attributeSelectedValues = mAttributeSelectedValuesDao.queryBuilder().query();

        // An empty table gives null, not an empty list, so callers must check for null before
        // iterating.
        if (attributeSelectedValues.size() > 0) {

            return attributeSelectedValues;
        }

        return null;
    }

    /**
     * Delete all attribute from local database.
     *
     * @throws Exception while deleting the selected attribute from local database.
     */
    public void deleteSelectedValues() throws Exception {
        // A delete builder with no where clause removes every row in the table.
        DeleteBuilder<AttributeSelectedValues, Integer> deleteBuilder = mAttributeSelectedValuesDao.deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Deletes the row with this id.
     */
    public void deleteParticularRecord(int id) throws SQLException {
        try {
            mAttributeSelectedValuesDao.deleteById(id);
        } catch (SQLException e) {
            // A failed delete is rethrown, so the caller knows the row may remain.
            e.printStackTrace();
            throw e;
        }
    }
}
