package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.cartModel.CartImageModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Storing and retrieve CartProducts from database.
 *
 */
public class CartImageService {
    //Declaration
    private Dao<CartImageModel, Integer> mCartImageDao;
    private DatabaseManager mDbManager;
    private DatabaseHelper mDataBase;

    public CartImageService(Context context) {
        mDbManager = new DatabaseManager();
        mDataBase = mDbManager.getHelper(context);
        mCartImageDao = mDataBase.getCartImageDao();
    }

    /**
     * Insert the product details into the database.
     *
     * @param cartImages the cart image entries to store.
     */
    public void insertCartImages(List<CartImageModel> cartImages) throws Exception {
        // The try wraps the loop, so the first failing entry stops the remaining ones, and the
        // error is rethrown to the caller.
        try {
            for (CartImageModel cartImage : cartImages) {
                /*Store the product details in the database where insert or update both can be done*/
                mCartImageDao.createOrUpdate(cartImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Get the product details with the given sku from the database.
     *
     * @return returns the matching product details, or null if none.
     * @throws Exception while retriving the data from the database.
     */
    public List<CartImageModel> retrieveBySku(String sku) throws Exception {
        List<CartImageModel> cartProducts;
        // Every row with this sku is returned, since the sku column is not the id used by
        // createOrUpdate.
        cartProducts = mCartImageDao.queryBuilder().where().eq("sku", sku).query();

        // No match gives null rather than an empty list.
        if (cartProducts.size() > 0) {

            return cartProducts;
        }

        return null;
    }

    /**
     * Get the product details with the given product name from the database.
     *
     * @return returns the matching product details, or null if none.
     * @throws Exception while retriving the data from the database.
     */
    public List<CartImageModel> retrieveByName(String productName) throws Exception {
        List<CartImageModel> cartProducts;
        // Matches on exact productName, so different spelling or case finds nothing.
        cartProducts = mCartImageDao.queryBuilder().where().eq("productName", productName).query();

        if (cartProducts.size() > 0) {

            return cartProducts;
        }

        return null;
    }

    /**
     * Get the image url of a product from the database.
     *
     * @return returns the url of the first product with the given name, or null if none.
     * @throws Exception while retriving the data from the database.
     */
    public String retrieveImageByName(String productName) throws Exception {
        List<CartImageModel> cartProducts;
        // More than one row can share a name; only the url of the first returned row is used.
        cartProducts = mCartImageDao.queryBuilder().where().eq("productName", productName).query();

        if (cartProducts.size() > 0) {

            return cartProducts.get(0).getUrl();
        }

        return null;
    }

    /**
     * Get all product details from the database.
     *
     * @return returns all stored product details, or null if none.
     * @throws Exception while retriving the data from the database.
     */
    public List<CartImageModel> retrieveAllvalues() throws Exception {
        List<CartImageModel> searchProducts;
        // Fetches every cart image row with no filter or ordering.
        searchProducts = mCartImageDao.queryBuilder().query();

        if (searchProducts.size() > 0) {

            return searchProducts;
        }

        return null;
    }

    /**
     * Delete particular item from cart.
     *
     * @param sku particular item sku, that sku value will be removed from database.
     */
    public void deleteItem(String sku) {
        try {
            DeleteBuilder<CartImageModel, Integer> deleteBuilder = mCartImageDao.deleteBuilder();
            // Every row with this sku is removed, not just one.
            deleteBuilder.where().eq("sku", sku);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete all item from cart.
     */
    public void deleteServiceRecord() {
        // With no where clause this empties the whole cart image table.
        DeleteBuilder<CartImageModel, Integer> deleteBuilder;
        try {
            deleteBuilder = mCartImageDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Count the total number of items in the cart.
     */
    public long totalCartCount() {
        long count = 0;
        try {
            // Counts rows, not item quantities; on failure 0 is returned, the same as an empty
            // cart.
            count = mCartImageDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
}
