package com.lanrato.gamessdk.modules;

import android.util.Log;

/**
 * Log lines of the SDK modules (the OAID helpers), under the tag "SdkLog" unless a tag is given.
 */
public final class SdkLog {
    private static final String TAG = "SdkLog";

    /**
     * Static methods only, no instances.
     */
    private SdkLog() {
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Logs at info level under the given tag, not under "SdkLog".
     */
    public static void logTagged(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
