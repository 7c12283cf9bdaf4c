/*
 * Reads and writes string, int and boolean values in one private preferences file, and every call
 * opens that same file through prefs. Writes use apply, so a later read in this process sees the
 * value at once, while the save to disk finishes in the background.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one preferences file of the application.
 */
public class ApplicationPrefUtils {

    private static final String PREF_NAME = "sdk_application_pref";

    private static SharedPreferences prefs(Context context) {
        // Because the file name is fixed, callers all share one file, whatever context they pass;
        // a null context throws here.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // Each getter returns defValue when the key is absent; a key stored with another type
        // makes the typed getter throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
