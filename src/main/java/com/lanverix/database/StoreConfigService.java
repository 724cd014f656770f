/*
 * Holds store configuration rows in a local ORMLite table, written with plain creates, read back
 * in full and cleared with one delete. The constructor resolves the Dao once, and the three
 * methods share it.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.StoreConfig.StoreConfigModel;

import java.util.List;

public class StoreConfigService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<StoreConfigModel, Integer> mStoreConfigDao;

    public StoreConfigService(Context context) {
        mDataBase = mDbManager.getHelper(context);
        mStoreConfigDao = mDataBase.getStoreConfigDao();
    }


    public void insertLanguage(List<StoreConfigModel> storeConfigModelList) throws Exception {

        try {
            for (StoreConfigModel list : storeConfigModelList) {
                // Plain create, so an id that already exists raises an error that stops the loop
                // and is rethrown to the caller.
                mStoreConfigDao.create(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<StoreConfigModel> retrieveLangList() throws Exception {
        // Returns all rows in the table, and an empty list rather than null when it holds none.
        return mStoreConfigDao.queryBuilder().query();
    }

    public void deleteLanguage() throws Exception {

        try {
            DeleteBuilder<StoreConfigModel, Integer> deleteBuilder = mStoreConfigDao.deleteBuilder();
            // With no where clause, every stored configuration row is removed.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
