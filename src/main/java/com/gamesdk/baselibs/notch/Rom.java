/*
 * Tells the device maker apart by comparing the build's manufacturer and brand with a name.
 */
package com.gamesdk.baselibs.notch;

import android.os.Build;

/**
 * Which maker's system the device runs.
 */
public class Rom {

    private static boolean isMaker(String name) {
        // Ignores case and accepts a match on either field, so "OPPO" as brand alone is enough.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }
}
