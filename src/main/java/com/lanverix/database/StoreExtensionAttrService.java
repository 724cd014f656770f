/*
 * Stores extension attribute rows for store configuration in a local ORMLite table. Each row is
 * inserted with a plain create, all rows can be read back, and the table can be cleared. The
 * constructor fetches the Dao once for all three methods.
 */
package com.lanverix.database;

import android.content.Context;
import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.StoreConfig.ExtenstionAttributesStoreConfig;

import java.util.List;

public class StoreExtensionAttrService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<ExtenstionAttributesStoreConfig, Integer> mStoreExtensionAttrDao;

    public StoreExtensionAttrService(Context context) {
        mDataBase = mDbManager.getHelper(context);
        mStoreExtensionAttrDao = mDataBase.getStoreExtensionDao();
    }


    public void insertLanguage(List<ExtenstionAttributesStoreConfig> extenstionAttributesStoreConfigList) throws Exception {

        try {
            for (ExtenstionAttributesStoreConfig list : extenstionAttributesStoreConfigList) {
                // Plain create; a duplicate id aborts the remaining inserts and is rethrown.
                mStoreExtensionAttrDao.create(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<ExtenstionAttributesStoreConfig> retrieveLangList() throws Exception {
        // Returns every row with no filter or ordering, and an empty table gives an empty list.
        return mStoreExtensionAttrDao.queryBuilder().query();
    }

    public void deleteLanguage() throws Exception {

        try {
            DeleteBuilder<ExtenstionAttributesStoreConfig, Integer> deleteBuilder = mStoreExtensionAttrDao.deleteBuilder();
            // The unfiltered delete builder removes every row. Because insertLanguage uses a plain
            // create, rows with the same ids can only be inserted again after this has cleared
            // them.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
