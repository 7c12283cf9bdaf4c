/*
 * Wraps the base permission helper as a single shared instance that reports which runtime
 * permissions are being requested before asking for them, checks request results, and shows a
 * non-cancelable dialog that sends the user to the app's system settings page. getInstance must be
 * called before any other method. Each call to it replaces the shared static activity, so later
 * checks and requests act on the activity passed most recently, while the dialog and the force
 * flag stay on the one instance.
 */
package com.game.usdk.xutils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Arrays;

/**
 * android 6 及以上运行时权限 权限申请处理类
 *
 * @see PermissionChecker
 */
public class PermissionManager extends com.gamesdk.baselibs.utils.PermissionManager {
    private static final String TAG = "PermissionManager";
    private static PermissionManager instance;

    /**
     * Request codes that let result callbacks recognise these flows;
     * PERMISSION_REQUEST_CODE_SETTING is the one used when the dialog opens the settings page.
     */
    public static final int PERMISSION_REQUEST_CODE_INIT_SPLASH = 8999;
    public static final int PERMISSION_REQUEST_CODE_SETTING = 9100;

    private GameUSDKCommonDialog normalDialog = null;
    private boolean isForceRequestPermissions = false;

    private PermissionManager(Activity activity) {
        super(activity);
    }

    /**
     * 检查指定的权限是否都缺少（与 lacksPermissions 结果相同）
     *
     * @param permissions
     * @return
     */
    public boolean permissionsGrand(String... permissions) {
        // Starts true and can only flip to false: once one permission is not lacking, every later
        // check takes the else branch. So ("A", "B") with only B granted returns false, and an
        // empty argument list returns true.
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
     * 检测权限申请结果
     *
     * @param grantResults
     * @return
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        // Only PERMISSION_DENIED counts as a failure, so an empty result array returns true.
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
        // The report goes out first and cannot block the request, because the reporting method
        // swallows its own exceptions; the result is whatever the inherited requestPermissions
        // returns for the inherited PERMISSIONS list.
        reportRequestPermissionEvent(PERMISSIONS);
        return requestPermissions();
    }


    /**
     * 上报申请的权限，不关注结果，只是上报
     */
    public void reportRequestPermissionEvent(String[] permissions) {

        LoggerU.i("[Platform] => reportRequestPermissionEvent");
        try {
            // Arrays.toString turns the list into text such as "[a, b]" for the event payload.
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION, Arrays.toString(permissions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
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
                // The dialog is created once and then reused, so repeated calls update the same
                // window instead of stacking new ones.
                if (normalDialog == null) {
                    normalDialog = new GameUSDKCommonDialog(context);
                }
                normalDialog.show();
                normalDialog.setTitle("权限申请");
                normalDialog.setMessage(tips + " 请放心，我们保证权限仅用于必要功能");
                normalDialog.setButton1(null, null);
                // This button opens the system details page for this package with
                // PERMISSION_REQUEST_CODE_SETTING, so the calling activity can check the
                // permissions again when the user comes back.
                normalDialog.setButton2("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())), PERMISSION_REQUEST_CODE_SETTING);
                        normalDialog.dismiss();
                    }
                });
                // Back presses and outside taps are disabled, so the dialog is only left through
                // its buttons.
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
