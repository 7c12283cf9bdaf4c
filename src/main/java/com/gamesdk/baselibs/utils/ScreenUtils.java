package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.game.usdk.xutils.tools.utils.ScreenUtil;

/**
 * Screen sizes. dp conversion and the status bar height are those of the unified SDK's
 * ScreenUtil.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return ScreenUtil.dip2px(context, dpValue);
    }

    public static int getStatusHeight(Context context) {
        return ScreenUtil.getStatusBarHeight2(context);
    }

    /** Height of the area the app may use, in pixels. */
    public static int getScreenHeight(Context context) {
        // Bars that take space from the app are left out, so this can be less than the real
        // display.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the area the app may use, in pixels. */
    public static int getScreenVisibleWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Width of the whole display, system bars and cut-outs included, in pixels. */
    public static int getScreenRealWidth(Context context) {
        // The wm null fallback makes screenWidthDiffSize answer 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenVisibleWidth(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Includes system bars and cut-outs, which heightPixels and widthPixels of the resources
        // leave out.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /** How much wider the whole display is than the app's area, in pixels. */
    public static int screenWidthDiffSize(Context context) {
        // For example, a real width of 2340 and an app width of 2200 give 140, a side navigation
        // bar in landscape. Width follows orientation.
        return getScreenRealWidth(context) - getScreenVisibleWidth(context);
    }
}
