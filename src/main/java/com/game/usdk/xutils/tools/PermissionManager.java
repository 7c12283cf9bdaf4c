package com.game.usdk.xutils.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * android 6 及以上运行时权限 权限申请处理类
 *
 * @see PermissionChecker
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";
    private static PermissionManager instance;
    private static Activity activity;
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    public static final int PERMISSION_REQUEST_CODE_INIT_SPLASH = 8999;
    public static final int PERMISSION_REQUEST_CODE_INIT = 9000;
    public static final int PERMISSION_REQUEST_CODE_SETTING = 9100;

    private GameUSDKCommonDialog normalDialog = null;
    private boolean isForceRequestPermissions = false;

    private PermissionManager(Activity activity) {
        PermissionManager.activity = activity;
    }

    /**
     * 检查指定的权限是否都缺少（与 lacksPermissions 结果相同）
     *
     * @param permissions
     * @return
     */
    public boolean permissionsGrand(String... permissions) {
        boolean hasGrand = true;
        for (String permission : permissions) {
            if (hasGrand && lacksPermission(permission)) {
                hasGrand = true;
            } else {
                hasGrand = false;
            }
        }
        return hasGrand;
    }


    /**
     * 静态化单例
     *
     * @param activity
     * @return
     */
    public static PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager(activity);
        }
        PermissionManager.activity = activity;
        return instance;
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
        LoggerU.i("permission：" + permission + " granted: " + result);
        return result;
    }


    /**
     * 检测权限申请结果
     *
     * @param grantResults
     * @return
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 初始化申请权限：先上报事件，再申请缺少的权限
     *
     * @return
     */
    public boolean initPermissions() {
        reportRequestPermissionEvent(PERMISSIONS);
        return requestPermissions();
    }


    /**
     * 申请权限，可用对所有定义的必要权限申请，自动跳过已有权限，申请没有的权限
     *
     * @return
     */
    public boolean requestPermissions() {
        ArrayList<String> permsLacked = new ArrayList<String>();

        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (lacksPermission(PERMISSIONS[i])) {
                permsLacked.add(PERMISSIONS[i]);
            }
        }

        LoggerU.i("PERMISSIONS_LACK.size():" + permsLacked.size());
        LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + permsLacked.toString());
        if (permsLacked.size() > 0) {
            requestRealPermissions(activity, permsLacked.toArray(new String[permsLacked.size()]), PERMISSION_REQUEST_CODE_INIT);
            return true;
        }

        return false;
    }

    /**
     * 上报申请的权限，不关注结果，只是上报
     */
    public void reportRequestPermissionEvent(String[] permissions) {

        LoggerU.i("[Platform] => reportRequestPermissionEvent");
        try {
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION, Arrays.toString(permissions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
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

    /**
     * 提示权限申请，并引导进入权限设置页面
     *
     * @param context
     * @param tips
     */
    public void showPermissionDialog(Context context, String tips) {
        try {
            if (context instanceof Activity) {
                if (normalDialog == null) {
                    normalDialog = new GameUSDKCommonDialog(context);
                }
                normalDialog.show();
                normalDialog.setTitle("权限申请");
                normalDialog.setMessage(tips + " 请放心，我们保证权限仅用于必要功能");
                normalDialog.setButton1(null, null);
                normalDialog.setButton2("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())), PERMISSION_REQUEST_CODE_SETTING);
                        normalDialog.dismiss();
                    }
                });
                normalDialog.setCancelable(false);
                normalDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isForceRequestPermissions() {
        return isForceRequestPermissions;
    }

    public void setForceRequestPermissions(boolean forceRequestPermissions) {
        isForceRequestPermissions = forceRequestPermissions;
    }
}
