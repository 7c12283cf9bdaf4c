package com.game.usdk.xutils.tools.log;

import com.gamesdk.baselibs.utils.Logger;

/**
 * The unified SDK's log, under its own tag; the switch, the level and the writing are the base
 * library's Logger.
 */
public class LoggerU {

    /**
     * Every message from this class goes under this one tag. Whether it is printed depends on the
     * base Logger's switch and level.
     */
    private static final String TAG = "GameUSDK";

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    public static void setDebugLevel(int level) {
        Logger.setDebugLevel(level);
    }

    public static void d(String msg) {
        Logger.d(TAG, msg);
    }

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void w(String msg) {
        Logger.w(TAG, msg);
    }

    public static void e(String msg) {
        Logger.e(TAG, msg);
    }
}
