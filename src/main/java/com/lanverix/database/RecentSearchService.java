/*
 * Saves recent search entries in a local ORMLite table and lists them in keyword order. The
 * constructor resolves the Dao once, and the other methods insert entries without overwriting,
 * read all entries, and delete one entry or all of them.
 */
package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lanverix.model.RecentSearchModel;

import java.sql.SQLException;
import java.util.List;

public class RecentSearchService {
    private DatabaseManager mDbManager = new DatabaseManager();
    private DatabaseHelper mDataBase;
    private Dao<RecentSearchModel, Integer> mRecentSearchDao;

    public RecentSearchService(Context context) {

        mDataBase = mDbManager.getHelper(context);
        mRecentSearchDao = mDataBase.getRecentSearchModelDao();
    }


    public void insertRecentSearch(List<RecentSearchModel> recentSearchModelList) throws Exception {

        try {
            for (RecentSearchModel list : recentSearchModelList) {
                // createIfNotExists skips an entry whose id already has a row, so an existing
                // search is never overwritten. Any exception ends the loop and is only printed,
                // not rethrown, despite the throws clause.
                mRecentSearchDao.createIfNotExists(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RecentSearchModel> retrieveRecentSearch() throws Exception {
        List<RecentSearchModel> recentSearchModelList;

        // Sorting by searchKeyword ascending puts the results in alphabetical keyword order, not
        // the order they were stored in.
        recentSearchModelList = mRecentSearchDao.queryBuilder().orderBy("searchKeyword",true).query();
        return recentSearchModelList;
    }


    public void deleteRecentSearchRecord() {
        try {
            DeleteBuilder<RecentSearchModel, Integer> deleteBuilder = mRecentSearchDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes only the row with this id.
     */
    public void deleteItem(int id) {
        try {
            DeleteBuilder<RecentSearchModel, Integer> deleteBuilder = mRecentSearchDao.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
