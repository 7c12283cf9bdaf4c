/*
 * Prints messages through android.util.Log only while debug is on and the message's priority is at
 * least debugLevel; both are static settings shared by every caller. The one-argument forms use
 * the tag "GameSDK", and printLog, printDebugLog and printErrorLog map to i, d and e.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * The SDK's log: writes to android.util.Log while debug is on, for messages at or above the set
 * level (android.util.Log levels).
 */
public class Logger {

    private static final String TAG = "GameSDK";

    /**
     * Off by default, so nothing is logged until setDebug(true).
     */
    private static boolean debug = false;
    /**
     * VERBOSE is the lowest priority, so by default every level passes once debug is on;
     * setDebugLevel(Log.WARN) would drop d and i and keep w and e.
     */
    private static int debugLevel = Log.VERBOSE;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    private static void log(int priority, String tag, String msg) {
        if (debug && priority >= debugLevel) {
            // String.valueOf turns a null message into "null", because Log.println throws on a
            // null message.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void printLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        e(tag, msg);
    }
}
