/*
 * Mirrors wish list items in a local ORMLite table. The constructor resolves the Dao once, and
 * items are upserted, looked up by SKU or item_id, counted, and deleted all at once or in batches.
 * checkWishListItem and retrieveSingleItemId both query on sku; one reports whether any row exists
 * and the other returns the first row's item_id. getFirstTenProducts orders by mId, and
 * deleteParticularRecord deletes by mId.
 */
package com.lanverix.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanverix.model.WishListModel;

import java.sql.SQLException;
import java.util.List;

public class WishListService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<WishListModel, Integer> mWishListDao;

    public WishListService(Context context) {
        mDataBase = mDbManager.getHelper(context);
        mWishListDao = mDataBase.getWishListDao();
    }




    public void insertWishListdetail(List<WishListModel> wishListModelList) throws Exception {

        try {
            for (WishListModel list : wishListModelList) {
                // Each item is upserted by its id. A failure stops the loop and is only printed,
                // so the caller is not told.
                mWishListDao.createOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkWishListItem(String SKU) throws Exception {
        List<WishListModel> wishListModelList;
        Log.e("wish","sku  " + SKU);
        wishListModelList = mWishListDao.queryBuilder().where().eq("sku", SKU).query();
        if (wishListModelList.size() > 0) {
            Log.e("wish","true");
            return true;
        } else {
            return false;
        }
    }


    public String retrieveSingleItemId(String SKU) throws Exception {
        List<WishListModel> wishListModelList = mWishListDao.queryBuilder().where().eq("sku", SKU).query();
        if (wishListModelList.size() > 0) {
            // When several rows share the SKU, only the item_id of the first returned row is used,
            // and null signals no match.
            return wishListModelList.get(0).getItem_id();
        } else {
            return null;
        }
    }


    public List<WishListModel> retriveSingleWishListItem(String itemId) throws Exception {
        List<WishListModel> wishListModels;
        wishListModels = mWishListDao.queryBuilder().where().eq("item_id", itemId).query();
        if (wishListModels.size() > 0) {
            return wishListModels;
        } else {
            return null;
        }
    }


    public void deleteServiceRecord() {
        try {
            DeleteBuilder<WishListModel, Integer> deleteBuilder = mWishListDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public long getTotalRows() throws Exception {
        return mWishListDao.queryBuilder().countOf();
    }

    public List<WishListModel> getFirstTenProducts() throws Exception {

        QueryBuilder<WishListModel, Integer> qb = mWishListDao.queryBuilder();
        qb.limit(10L);
        // Sorting by mId ascending happens before the limit, so this yields the ten rows with the
        // smallest mId, or all rows when fewer than ten exist.
        qb.orderBy("mId", true);
        return mWishListDao.query(qb.prepare());
    }


    public void deleteParticularRecord(List<WishListModel> tenWishlist) {
        try {
            for (int i = 0; i < tenWishlist.size(); i++) {
                Log.e("itemid",tenWishlist.get(i).getmId() + "  " + tenWishlist.get(i).getSku() + "  " +tenWishlist.get(i).getSku());
                // Passes mId as the id to delete, the same field getFirstTenProducts sorts on. An
                // SQLException stops the remaining deletes and is only printed.
                mWishListDao.deleteById(tenWishlist.get(i).getmId());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
