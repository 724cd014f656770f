package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lanverix.model.productModel.ProductOption;

import java.sql.SQLException;

/**
 * Wraps the product custom-option table's DAO.
 */
public class OptionService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private Dao<ProductOption, Integer> mOptionDao;

    public OptionService(Context context) {
        mOptionDao = mDbManager.getHelper(context).getOptionDao();
    }

    /**
     * Empties the option table; SQL errors are swallowed.
     */
    public void deleteOptions() {
        try {
            // A DeleteBuilder with no where clause removes every row of the table.
            mOptionDao.deleteBuilder().delete();
        } catch (SQLException e) {
            // Failures are only logged, so callers cannot tell whether the table was emptied.
            e.printStackTrace();
        }
    }
}
