package com.gamesdk.baselibs.utils;

public class DateTimeUtil {

    /** Whole seconds in a span of milliseconds. */
    public static long getSecond(long millis) {
        // Truncates toward zero: 1999 gives 1, -1500 gives -1.
        return millis / 1000;
    }
}
