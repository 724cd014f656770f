package com.lanverix.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Hands out the shared DatabaseHelper of the application.
 */
public class DatabaseManager {

    /**
     * Each call counts as one more use of ORMLite's shared helper. The count goes down only
     * through OpenHelperManager.releaseHelper().
     */
    public DatabaseHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
