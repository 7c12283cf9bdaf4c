package com.gamesdk.baselibs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Observable;

/**
 * android 6 及以上运行时权限: checks and requests of the SDK's permissions for the current
 * activity. Observable, so the H5 SDK's web dialog can let its web view go (deleteObserver).
 */
public class PermissionManager extends Observable {
    /**
     * Static, so getInstance hands out one object for the whole process.
     */
    private static PermissionManager instance;
    /**
     * Static and shared: every check and request uses the activity from the latest getInstance
     * call, and it is held until the next call replaces it.
     */
    protected static Activity activity;
    /**
     * Public and not final, so a change made to this array changes what requestPermissions asks
     * for.
     */
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * The activity's onRequestPermissionsResult gets this code for requests made by
     * requestPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE_INIT = 9000;

    protected PermissionManager(Activity activity) {
        PermissionManager.activity = activity;
    }

    /**
     * Not synchronized, so call it from one thread. Each call swaps the shared activity, even when
     * the instance already exists.
     */
    public static PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager(activity);
        }
        PermissionManager.activity = activity;
        return instance;
    }

    /** Whether the phone state (IMEI) may be read. */
    public boolean hasIMEIPermission() {
        return !lacksPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 判断是否缺少指定权限
     *
     * @param permission
     * @return
     */
    public boolean lacksPermission(String permission) {
        return !selfPermissionGranted(activity, permission);
    }

    /**
     * 检查指定的权限是否都被拒绝
     *
     * @param permissions
     * @return
     */
    public boolean lacksPermissions(String... permissions) {
        // True only when every permission given is lacking. One granted permission makes the
        // result false, and an empty list gives true.
        boolean hasLackPermission = true;
        for (String permission : permissions) {
            if (hasLackPermission && lacksPermission(permission)) {
                hasLackPermission = true;
            } else {
                hasLackPermission = false;
            }
        }
        return hasLackPermission;
    }


    /**
     * 获得该权限是否已经被授予
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        boolean result = false;
        // For Android < Android M, self permissions are always granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        // Logs on every check, so each permission in a loop logs a line.
        Logger.i("permission：" + permission + " granted: " + result);
        return result;
    }

    /**
     * 申请权限，可用对所有定义的必要权限申请，自动跳过已有权限，申请没有的权限
     *
     * @return
     */
    public boolean requestPermissions() {
        ArrayList<String> permsLacked = new ArrayList<String>();

        // Only the missing permissions are asked for, in the order of PERMISSIONS.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (lacksPermission(PERMISSIONS[i])) {
                permsLacked.add(PERMISSIONS[i]);
            }
        }

        Logger.i("PERMISSIONS_LACK.size():" + permsLacked.size());
        Logger.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + permsLacked.toString());
        // True means a system dialog was started and its result comes later. False means nothing
        // was missing and nothing was asked.
        if (permsLacked.size() > 0) {
            requestRealPermissions(activity, permsLacked.toArray(new String[permsLacked.size()]), PERMISSION_REQUEST_CODE_INIT);
            return true;
        }

        return false;
    }

    /**
     * 真实申请权限，调用系统方法
     *
     * @param activity
     * @param permsLacked
     * @param requestCode
     */
    public void requestRealPermissions(Activity activity, String[] permsLacked, int requestCode) {
        ActivityCompat.requestPermissions(activity, permsLacked, requestCode);
    }
}
