/*
 * Mirrors cart quantity records in a local ORMLite table. The constructor picks up the quantity
 * Dao once, and the other methods upsert records, look them up by SKU, list or count all of them,
 * and delete by item_id or in full. Failures in inserting, deleting and counting are printed and
 * swallowed, while the read methods pass SQLException on to the caller.
 */
package com.lanverix.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.cartModel.QuantityUpdateModel;

import java.sql.SQLException;
import java.util.List;

public class QuantityUpdateService {
    private DatabaseManager databaseManager = new DatabaseManager();
    private DatabaseHelper databaseHelper;
    private Dao<QuantityUpdateModel, Integer> quantityUpdateModelIntegerDao;

    public QuantityUpdateService(Context context) {
        this.databaseHelper = this.databaseManager.getHelper(context);
        this.quantityUpdateModelIntegerDao = this.databaseHelper.getQuantityUpdateDao();
    }

    public void insertAddtoCartResponse(List<QuantityUpdateModel> quantityUpdateModelList) {
        try {
            for (QuantityUpdateModel updateModel : quantityUpdateModelList) {
                // Each record's quantity is logged before it is saved. A failure stops the loop,
                // so later records are not saved and the caller is not told.
                Log.e("insert", "qty " + updateModel.getQuantity());
                this.quantityUpdateModelIntegerDao.createOrUpdate(updateModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<QuantityUpdateModel> retrieveBySKU(Context context, String sku) throws SQLException {
        List<QuantityUpdateModel> quantityUpdateModelList = this.quantityUpdateModelIntegerDao.queryBuilder().where().eq("sku", sku).query();
        // All records with this SKU are returned, or null when there are none.
        if (quantityUpdateModelList.size() > 0) {
            return quantityUpdateModelList;
        }
        return null;
    }

    public List<QuantityUpdateModel> retrieveData() throws SQLException {
        List<QuantityUpdateModel> quantityUpdateModelList =
                this.quantityUpdateModelIntegerDao.queryBuilder().query();
            // Both branches return the same list, so an empty table yields an empty list rather
            // than null, unlike retrieveBySKU; the loop only logs each SKU.
            if (quantityUpdateModelList.size() > 0) {
                for (int i = 0; i < quantityUpdateModelList.size(); i++) {

                    Log.e("sku ", quantityUpdateModelList.get(i).getSku() + "  value");


                }
                return quantityUpdateModelList;
            } else {
                return quantityUpdateModelList;
            }
    }

    public int retrieveQty() throws SQLException {
        List<QuantityUpdateModel> quantityUpdateModelList = this.quantityUpdateModelIntegerDao.queryBuilder().query();
        // Every row is loaded only so its number can be returned: three records give 3, and an
        // empty table gives 0.
        if (quantityUpdateModelList.size() > 0) {
            return quantityUpdateModelList.size();
        }
        return 0;
    }

    public void deleteRecordbyItemid(int itemId) {
        try {
            DeleteBuilder<QuantityUpdateModel, Integer> deleteBuilder = quantityUpdateModelIntegerDao.deleteBuilder();
            // Removes every record whose item_id column equals itemId.
            deleteBuilder.where().eq("item_id", itemId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllRecords() {
        try {
            DeleteBuilder<QuantityUpdateModel, Integer> deleteBuilder =
                    quantityUpdateModelIntegerDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public long totalCartCount() {
        long count = 0;
        try {
            // countOf runs a count query. If it fails, the error is printed and 0 is returned, the
            // same value an empty cart gives.
            count = quantityUpdateModelIntegerDao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }
}
