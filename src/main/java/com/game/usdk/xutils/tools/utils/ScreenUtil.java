/*
 * Converts between dp and px with the display density, finds the status bar height in two ways,
 * and sorts the screen by size class, diagonal and orientation. The static helpers work on their
 * own. The instance methods read a Display and DisplayMetrics captured from the Activity given to
 * the first getInStance call, which then caches one shared instance in a static field.
 * getAvailableScreen combines isTablet, isPortrait and that cached display's size to choose a
 * fraction of the screen width and height for each of four cases.
 */
package com.game.usdk.xutils.tools.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.lang.reflect.Field;

/**
 * 分辨率适配、屏幕宽高获取、dpi获取等
 * <p/>
 * PS:
 * 1dp=1px(160dpi)
 * 1dp=1.5px(240dpi)
 * 1dp=2px(320dpi)
 * ...
 */
public class ScreenUtil {

    /**
     * Shared instance; set on the first getInStance call and returned unchanged afterwards, so
     * later activities passed in do not replace dm or display.
     */
    static ScreenUtil util = null;

    DisplayMetrics dm = null;

    Display display = null;


    /**
     * Fills dm from the activity's default display once, at construction; getPxWidth and
     * getPxHeight ask the stored display object directly.
     */
    private ScreenUtil(Activity act) {

        dm = new DisplayMetrics();
        display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 1.5 gives 15.5, cast to 15; 3dp gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 25px at density 2 gives 12.5 + 0.5 = 13.0, so 13.
        return (int) (pxValue / scale + 0.5f);
    }


    public static ScreenUtil getInStance(Activity act) {
        if (util == null) {
            util = new ScreenUtil(act);
        }

        return util;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        int statusBarHeight = 0;
        try {
            Rect frame = new Rect();
            // The top of the window's visible frame is taken as the status bar height; if any call
            // throws, the method returns 0.
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度（方法二，通过反射读取系统资源）
     */
    public static int getStatusBarHeight2(Context context) {
        int result = 0;
        if (context != null) {
            try {
                // Looks up the status_bar_height id on the internal dimen class by reflection,
                // then resolves it to pixels; a missing class or field is caught and leaves 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field status = c.getField("status_bar_height");
                int x = (Integer) status.get(o);
                result = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        LoggerU.i("getStatusBarHeight:" + result);
        return result;
    }

    public int getPxWidth() {
        return display.getWidth();
    }

    public int getPxHeight() {
        return display.getHeight();
    }

    /**
     * 判断是否为平板
     */
    @SuppressLint("NewApi")
    public boolean isTablet(Context context) {
        // Masks the size-class bits of screenLayout; LARGE and XLARGE count as tablet, while SMALL
        // and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断是否为phone
     */
    public boolean isPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony radio is reported as not a phone, whatever its size; on the
        // other branch context must be an Activity for the cast to work.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int densityDpi = dm.densityDpi;
            // Diagonal in inches from pixels divided by dpi: 1080x2340 at 440 dpi gives about 2.45
            // and 5.32, a diagonal near 5.86, so false; 720x1280 at 320 dpi gives 2.25 and 4.0,
            // about 4.59, so true.
            double x = (double) screenWidth / densityDpi;
            double y = (double) screenHeight / densityDpi;
            double screenInches = Math.sqrt(x * x + y * y);
            if (screenInches > 5) {
                return false;

            } else {
                return true;
            }
        }

    }

    /**
     * 判断横竖屏
     */
    public boolean isPortrait(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double width = dm.widthPixels;
        double height = dm.heightPixels;
        // A square screen, where height equals width, counts as portrait.
        return height > width ? true : height < width ? false : true;
    }

    public int[] getAvailableScreen(Activity context) {
        boolean isPhone = false;
        // Phone or tablet here is decided only by the screenLayout size class through isTablet.
        if (isTablet(context)) {
            isPhone = false;
        } else {
            isPhone = true;
        }
        boolean isPortrait = isPortrait(context);
        // Width and height come from the display cached by the first getInStance call, while
        // orientation is read from the context passed in.
        int w = getPxWidth();
        int h = getPxHeight();
        int width;
        int height;
        // Integer fractions for each case, multiplied before dividing: a 1080x1920 portrait phone
        // gives 1080*19/20 = 1026 by 1920*5/9 = 1066, since the division drops 1066.67's fraction.
        if (!isPhone) {
            // 平板
            if (!isPortrait) {
                // 横屏
                width = w * 4 / 5;
                height = h * 7 / 8;
            } else {
                // 竖屏
                width = w * 9 / 10;
                height = h * 3 / 5;
            }
        } else {
            // 手机
            if (!isPortrait) {
                // 横屏
                width = w * 8 / 10;
                height = h * 9 / 10;
            } else {
                // 竖屏
                width = w * 19 / 20;
                height = h * 5 / 9;
            }
        }
        return new int[]{width, height};
    }
}
