/*
 * Gathers device and package facts and shows toasts. getUnionDeviceId falls back from IMEI to
 * ANDROID_ID to the stored device UUID. Version name and version code share one package lookup
 * that yields "" or 0 when it fails. getMd5EncryptionStr hashes text to hex. showToast hands its
 * work to the main looper, so any thread may call it.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.uc.gamesdk.log.DeviceInfo2;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and package facts the SDK sends with its requests, and its toast.
 */
public class CommonUtils {

    /** Shows a short toast on the main thread, from any thread. */
    public static void showToast(final Context context, final String msg) {
        // A null context or an empty message shows nothing and queues nothing.
        if (context == null || StringVerifyUtil.isEmpty(msg)) {
            return;
        }
        // A new main-looper Handler is made on each call; the toast appears when the main thread
        // runs the posted task, after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast still shows if the calling
                // activity finishes before the task runs.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The IMEI, "" when it can't be read. */
    public static String getDeviceId(Context context) {
        return DeviceInfo2.getImei(context);
    }

    public static String getAndroidID(Context context) {
        return DeviceInfo2.getAndroidId(context);
    }

    /** The first of IMEI, ANDROID_ID and the stored device UUID that is not empty. */
    public static String getUnionDeviceId(Context context) {
        // Each step is tried only when the previous one gave null or ""; the last step makes and
        // stores a UUID on its first use.
        String id = getDeviceId(context);
        if (StringVerifyUtil.isEmpty(id)) {
            id = getAndroidID(context);
        }
        if (StringVerifyUtil.isEmpty(id)) {
            id = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        }
        return id;
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String getMd5EncryptionStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            // MD5 gives 16 bytes, so the result is always 32 hex characters; "b & 0xff" turns a
            // byte of -1 into 255, which prints as "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The device's platform. */
    public static String getDevicePlate() {
        return "android";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details; the lookup fails only if the app's own package is
            // not found, and callers turn the null into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The manifest may give no versionName; both that case and a failed lookup give "".
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** Width*height of the screen in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 by 2340 pixels gives "1080*2340"; the two numbers follow the current
        // orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** A new random id. */
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // A null label gives "".
        return label != null ? label.toString() : "";
    }
}
