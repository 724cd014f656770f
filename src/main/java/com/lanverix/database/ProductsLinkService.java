/*
 * Keeps product links in a local ORMLite table tied to a product id. The constructor resolves the
 * links Dao once. Inserts upsert each link, reads and bulk deletes filter on productId, and single
 * deletes go by the link's own id. A lookup with no matching links returns null instead of an
 * empty list.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.productModel.ProductsLinks;

import java.sql.SQLException;
import java.util.List;

public class ProductsLinkService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<ProductsLinks, Integer> mProductLinksDao;

    public ProductsLinkService(Context context) {

        mDataBase = mDbManager.getHelper(context);
        mProductLinksDao = mDataBase.getProductsLinksDao();
    }

    public void insertProductsLinks(List<ProductsLinks> productsLinksList) throws Exception {

        try {
            // A failure part-way leaves earlier links saved and is rethrown to the caller.
            for (ProductsLinks list : productsLinksList) {
                mProductLinksDao.createOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public List<ProductsLinks> retrieveProductLinks(Integer productid) throws Exception {
        List<ProductsLinks> productsLinksList;
        // Returns every link for the product: for example, productId 7 with three stored links
        // yields all three, and a product with no links yields null.
        productsLinksList = mProductLinksDao.queryBuilder().where().eq("productId", productid).query();
        if (productsLinksList.size() > 0) {
            return productsLinksList;
        } else {
            return null;
        }
    }

    public void deleteServiceRecord(int productId) {
        try {
            DeleteBuilder<ProductsLinks, Integer> deleteBuilder = mProductLinksDao.deleteBuilder();
            // Only rows with this productId are removed, and all other links stay.
            deleteBuilder.where().eq("productId", productId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteSingleRecord(int productLinkid) {
        try {
            // Deletes by the link's primary id, not by its product id, and an unknown id removes
            // nothing.
            mProductLinksDao.deleteById(productLinkid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
