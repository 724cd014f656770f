package com.lanverix.utils;

import android.content.Context;
import android.util.Log;

import com.lanverix.database.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug aid: copies the local database file to the app's own files folder so it can be pulled
 * and inspected; the copy stays in the app's private storage. Never throws.
 */
public class DatabaseUtil {

    public static void copyDatabaseToFilesDir(Context context) {
        try {
            File source = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
            File folder = context.getFilesDir();
            // Nothing is copied before the database file has been created.
            if (!source.exists() || folder == null) {
                return;
            }
            InputStream in = new FileInputStream(source);
            // Overwrites any earlier copy of the same name in the files folder.
            OutputStream out = new FileOutputStream(new File(folder, DatabaseHelper.DATABASE_NAME));
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the file, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            Log.e("DatabaseUtil", "copy failed " + e);
        }
    }
}
