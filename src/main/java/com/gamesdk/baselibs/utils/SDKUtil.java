package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class SDKUtil {

    /**
     * In milliseconds of elapsedRealtime, so wall-clock changes do not shift it.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");

    /**
     * One static value shared by every caller, so a tap on one button makes a tap on another
     * button within the second count as fast.
     */
    private static long lastClickTime = 0;

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when the previous call came less than a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast. Calls at 5000, 5800 and 7000 ms give false, true (800 <
        // 1000) and false (1200).
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        // This is set even on a fast click, so taps every 0.9 s stay fast for as long as they go
        // on.
        lastClickTime = now;
        return fast;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNum(String phone) {
        // Digits only: "+8613800000000" and the spaced "138 0000 0000" both fail, so remove the
        // spaces before checking.
        return phone != null && PHONE_NUM.matcher(phone).matches();
    }

    /** Starts the app of that package, when it is installed. */
    public static void openApp(Context context, String packageName) {
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.w("openApp: no launcher for " + packageName);
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The properties of an asset file; empty when the file is missing or unreadable. */
    public static Properties readPropertites(Context context, String assetName) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.w("readPropertites " + assetName + ": " + e);
        }
        return properties;
    }

    public static void showToastById(Context context, int stringId) {
        // 0 is what ResourceMan gives for an unknown name, so an unknown string shows no toast.
        if (stringId != 0) {
            CommonUtils.showToast(context, context.getString(stringId));
        }
    }

    public static void showToastByName(Context context, String stringName) {
        showToastById(context, ResourceMan.getStringId(context, stringName));
    }
}
