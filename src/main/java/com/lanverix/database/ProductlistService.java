/*
 * Stores product list entries in a local ORMLite table and reads them back by category. The
 * constructor fetches the helper and the list Dao once, and the two methods share that Dao to
 * upsert each entry and to query by categoryId.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lanverix.model.productModel.ProductslistMain;

import java.util.List;

public class ProductlistService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<ProductslistMain, Integer> mProductlistDao;


    public ProductlistService(Context context) {

        mDataBase = mDbManager.getHelper(context);
        mProductlistDao = mDataBase.getProductlistDao();
    }


    /**
     * Items are upserted one by one; the first exception ends the loop and is rethrown.
     */
    public void insertProductlist(List<ProductslistMain> productslistMainList) throws Exception {

        try {
            for (ProductslistMain list : productslistMainList) {
                // createOrUpdate inserts when the entry's id has no row and updates that row
                // otherwise, so saving the same entries again does not duplicate them.
                mProductlistDao.createOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<ProductslistMain> retrieveByCategoryId(String categoryId) throws Exception {
        List<ProductslistMain> productslistMainList;
        // Null on no match.
        productslistMainList = mProductlistDao.queryBuilder().where().eq("categoryId", categoryId).query();
        if (productslistMainList.size() > 0) {
            return productslistMainList;
        } else {
            return null;
        }
    }
}
