/*
 * Caches product detail rows in a local ORMLite table and reads, counts and deletes them. The
 * constructor takes a helper from a new DatabaseManager and keeps one Dao, which every method then
 * uses directly. Writes upsert item by item, and the lookups by category and page or by SKU return
 * null rather than an empty list when nothing matches. getFirstTenProducts and
 * deleteParticularRecord let a caller read the ten rows with the smallest mId and then delete rows
 * by id.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanverix.model.productModel.ProductsDetail;

import java.sql.SQLException;
import java.util.List;

public class ProductdetailService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<ProductsDetail, Integer> mProductdetailDao;

    public ProductdetailService(Context context) {

        mDataBase = mDbManager.getHelper(context);
        mProductdetailDao = mDataBase.getProductdetailDao();
    }




//Product Detail
    public void insertProductdetail(List<ProductsDetail> productsList) throws Exception {

        try {
            // A failure on one item stops the loop; items before it stay written and the exception
            // is rethrown to the caller.
            for (ProductsDetail list : productsList) {
                mProductdetailDao.createOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<ProductsDetail> retrieveProductDetails(String categoryId, String pageNumber) throws Exception {
        List<ProductsDetail> productsdetailList;
        // Both conditions must hold, so only rows whose categoryId and currentPage equal the given
        // values come back, and an empty result becomes null.
        productsdetailList = mProductdetailDao.queryBuilder().where().eq("categoryId", categoryId).and().eq("currentPage", pageNumber).query();
        if (productsdetailList.size() > 0) {
            return productsdetailList;
        } else {
            return null;
        }
    }

    public List<ProductsDetail> retrieveSingleProductDetails(String SKU) throws Exception {
        List<ProductsDetail> productsdetailList;
        // Several rows can share a SKU, so every match is returned, or null when there is none.
        productsdetailList = mProductdetailDao.queryBuilder().where().eq("sku", SKU).query();
        if (productsdetailList.size() > 0) {
            return productsdetailList;
        } else {
            return null;
        }
    }

    public void deleteServiceRecord() {
        try {
            // With no where clause the delete builder removes every row in the table.
            DeleteBuilder<ProductsDetail, Integer> deleteBuilder = mProductdetailDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public long getTotalRows() throws Exception {
        return mProductdetailDao.queryBuilder().countOf();
    }

    public void deleteRecordbyCategoryid(String categoryId) {
        try {
            DeleteBuilder<ProductsDetail, Integer> deleteBuilder = mProductdetailDao.deleteBuilder();
            deleteBuilder.where().eq("categoryId", categoryId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ProductsDetail> getFirstTenProducts() throws Exception {

        QueryBuilder<ProductsDetail, Integer> qb = mProductdetailDao.queryBuilder();
        // Rows are ordered by mId ascending before the limit applies, so with 25 rows this returns
        // the ten with the smallest mId, and with fewer than ten it returns them all.
        qb.limit(10L);
        qb.orderBy("mId", true);
        return mProductdetailDao.query(qb.prepare());
    }


    public void deleteParticularRecord(List<ProductsDetail> tenProducts) {
        try {
            // Rows are removed one at a time by getId. An SQLException stops the loop and is only
            // printed, and rows already deleted stay deleted.
            for (int i = 0; i < tenProducts.size(); i++) {
                mProductdetailDao.deleteById(tenProducts.get(i).getId());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    public void deleteSingleRecord(int id) {
        try {
            // An id that matches no row deletes nothing.
            mProductdetailDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
