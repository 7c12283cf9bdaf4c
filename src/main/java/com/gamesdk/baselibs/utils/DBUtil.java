/*
 * Stores booleans, strings and longs under keys in a private preferences file whose name each call
 * passes, so callers keep data apart by choosing different names. Getters without a default return
 * false, "" or 0 for an absent key. Writes go through apply and are saved in the background.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in a preferences file named by the caller.
 */
public class DBUtil {

    private static SharedPreferences db(Context context, String dbName) {
        // The same dbName always opens the same file, whichever context the caller passes.
        return context.getApplicationContext().getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String dbName, String key) {
        return db(context, dbName).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String dbName, String key, boolean value) {
        db(context, dbName).edit().putBoolean(key, value).apply();
    }

    /** Never null: "" when nothing is stored. */
    public static String getString(Context context, String dbName, String key) {
        return db(context, dbName).getString(key, "");
    }

    public static void setString(Context context, String dbName, String key, String value) {
        db(context, dbName).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String dbName, String key) {
        return db(context, dbName).getLong(key, 0);
    }

    public static void setLong(Context context, String dbName, String key, long value) {
        db(context, dbName).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String dbName, String key, boolean defValue) {
        // The three-argument getBoolean is this call with false as the default.
        return db(context, dbName).getBoolean(key, defValue);
    }
}
