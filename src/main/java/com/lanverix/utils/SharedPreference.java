package com.lanverix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * To save and get values from sharedpreferences
 */
public class SharedPreference {
    /**
     * Holds no state; every call reopens the same preferences file.
     */
    private static SharedPreference pref = new SharedPreference();
    /**
     * Every key shares this one private file, so clearSharedPreference also removes the FCM and
     * customer tokens.
     */
    public static final String PREFS_NAME = "LANVERIX";

    /**
     * @return the shared instance
     */
    public static SharedPreference getInstance() {
        return pref;
    }

    /**
     * @param context
     * @param key     Key Values to store in shared preferences
     * @param value   Values to store in shared preferences
     */
    public void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning and blocks the caller; its success result
        // is ignored.
        editor.commit();
    }

    /**
     * @param context
     * @param key     key Values to get in shared preferences
     * @return get from shared preferences
     */
    public String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // "empty" is the sentinel for a missing key, so a stored literal "empty" cannot be told
        // apart from absence.
        return preferences.getString(key, "empty");
    }

    /**
     * @param key   Key Values to store in shared preferences
     * @param value Values to store in shared preferences
     */
    public void saveConfigString(String key, String value) {
        // The config variants need no caller Context and read and write the same PREFS_NAME file.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getConfigString(String key) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "empty");
    }

    public boolean getConfigStatus(String key) {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    /**
     * @param context
     * @param key     Key Values to store in shared preferences
     * @param value   Values to store in shared preferences
     */
    public void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * @param context
     * @param key     key Values to get in shared preferences
     * @return get from shared preferences
     */
    public boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * @param context
     * @param key     Key Values to store in shared preferences
     * @param value   Values to store in shared preferences
     */
    public void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * @param context
     * @param key     key Values to get in shared preferences
     * @return get from shared preferences
     */
    public long getInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored int is widened to long; a missing key reads as 0. A key written with saveLong
        // makes this read throw ClassCastException.
        return preferences.getInt(key, 0);
    }

    /**
     * @param context
     * @param key     Key Values to store in shared preferences
     * @param value   Values to store in shared preferences
     */
    public void saveLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * @param context
     * @param key     key Values to get in shared preferences
     * @return get from shared preferences
     */
    public long getLong(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getLong(key, 0);
    }

    /**
     * To remove values from shared preferences
     *
     * @param context
     * @param key     key Values to get in shared preferences
     */
    public void removeValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public void clearSharedPreference(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in the file, not only this class's own keys.
        editor.clear().commit();

    }
}
