/*
 * Keeps Value rows in a local ORMLite table, and reads and deletes them by product id and label
 * together. The constructor resolves the Dao once. Inserts upsert each value, and any failure is
 * printed without being rethrown.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.Value;

import java.sql.SQLException;
import java.util.List;

public class ValueService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<Value, Integer> mValuesDao;

    public ValueService(Context context) {

        mDataBase = mDbManager.getHelper(context);
        mValuesDao = mDataBase.getValueDao();
    }


    public void insertValues(List<Value> valueList) throws Exception {

        try {
            for (Value list : valueList) {
                mValuesDao.createOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Value> retrieveValues(Integer productId, String label) throws Exception {
        List<Value> valueList;
        // Both filters must match: for productId 12 and label "Color", rows for product 12 with
        // another label are left out, and no match gives null.
        valueList = mValuesDao.queryBuilder().where().eq("productId", productId).and().eq("label", label).query();
        if (valueList.size() > 0) {
            return valueList;
        } else {
            return null;
        }
    }

    public void deleteServiceRecord(int productId, String label) {
        try {
            DeleteBuilder<Value, Integer> deleteBuilder = mValuesDao.deleteBuilder();
            // Deletes only the rows for this product and label pair, using the same filter that
            // retrieveValues reads with.
            deleteBuilder.where().eq("productId", productId).and().eq("label", label);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
