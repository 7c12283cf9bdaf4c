package com.gamesdk.baselibs.utils;

import android.os.Build;

public class VersionUtils {

    /** True when the device's API level is at least the one given. */
    public static boolean isUpOrEqualVersion(int apiLevel) {
        // For example, isUpOrEqualVersion(Build.VERSION_CODES.M) is true on Android 6 and later.
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
