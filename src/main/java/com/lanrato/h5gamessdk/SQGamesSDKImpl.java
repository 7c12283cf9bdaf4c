/*
 * Front end the game calls for lifecycle events, initialization, login, payment, logout, role
 * reporting, web pages and exit, mostly by delegating to singleton managers. Flows that finish
 * later first register the game's callback with CallbackManager under a numeric slot: 1 for init,
 * 2 for login, 4 for logout, 5 for pay and 7 for phone binding. Lifecycle hooks show the float
 * view on resume and hide it on pause. On destroy they dismiss the user-center dialog and destroy
 * the float view. payDataInfo is static, so the most recent pay request's data is shared by every
 * instance.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.ExitDialog;
import com.lanrato.h5gamessdk.view.LogoutDialog;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

public class SQGamesSDKImpl {

    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();
    /**
     * Anchor for showing floatDialog: the first child of the activity's decor view, taken again on
     * each open.
     */
    private ViewGroup mParentView;

    private FloatDialog floatDialog = null;

    /**
     * Overwritten by each sdkGamePay call; it holds either the raw argument or its "paydata"
     * field.
     */
    protected static String payDataInfo;

    public SQGamesSDKImpl() {
        super();
    }

    public synchronized void displayFloatView(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
    }

    /**
     * One FloatDialog is kept and reused until the activity's onDestroy lets it go; the next call
     * builds it with the activity passed in. A second call while it is showing does nothing.
     */
    private void openUserCenterFloatMenu(final Activity activity, int page) {
        // When the user is not logged in, only the toast below is shown and no dialog is created.
        if (UserInformation.getInstance().isLogin()) {
            if (floatDialog == null) {
                floatDialog = new FloatDialog(activity, null);
            }

            // The anchor comes from the activity of this call, even when floatDialog was built
            // with an earlier one.
            mParentView = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
            if(!floatDialog.isShowing()){
                floatDialog.updateTransitionState(true);
                floatDialog.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
            }
            return;
        }
        CommonUtils.showToast(activity, "请先登录");
    }

    public synchronized void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    /**
     * Pause only hides the float view; onDestroy is where it is destroyed.
     */
    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    public void onResume(Activity activity) {
        displayFloatView(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onCreate(Activity activity) {
        Logger.i("sq onCreate() ~");
        ThirdDataReportManager.getInstance(activity).reportLaunch();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Dropping the reference makes the next open build a new dialog; the float view is
        // destroyed as well, not just hidden.
        if (floatDialog != null) {
            floatDialog.dismiss();
            floatDialog = null;
        }
        FloatViewManager.getInstance().destroyFloatView();
    }

    /**
     * sdkInit
     */
    public void sdkInit(final Activity activity, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(1, callback);
        SDKTrackerManager.getInstance(activity).init();
        // Success with code 10000 is reported before InitConfigManager and the later steps run,
        // whatever their outcome.
        callback.onSuccess(10000, new Bundle());
        InitConfigManager.getInstance().init(activity);
        ThirdDataReportManager.getInstance(activity).init(activity);
        //初始化app第三方登陆
        SDKAppManager.getInstance().initThirdLoginCallback(activity.getApplication());
        //初始化第三方登陆
        ThirdLoginManager.getInstance().init(activity.getApplication());
        LoginManager.getInstance().checkGuest(activity, null);
        //判断是否是刘海屏系列手机
        try {
            NotchScreenManager.getInstance(activity).initCheckNotchScreen(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
        // new Handler() uses the calling thread's looper, so sdkInit must be called on a thread
        // that has one; initAccount runs about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().initAccount();
            }
        }, 100);
    }

    /**
     * sdkLogin
     */
    public void sdkLogin(Activity activity, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(2, callback);
        // A saved "app_pst" token opens the login screen in hasLogin mode with the saved display
        // name; otherwise the screen opens plain.
        if (!StringVerifyUtil.isEmpty(ApplicationPrefUtils.getString(activity, "app_pst", ""))) {
            String name = ApplicationPrefUtils.getString(activity, "SHOW_ACCOUNT", "");
            final Intent intent = new Intent(activity, SDKLoginActivity.class);
            intent.putExtra("hasLogin", true);
            intent.putExtra("userName", name);
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, SDKLoginActivity.class));
        }
    }

    /**
     * sdkGamePay
     */
    public void sdkGamePay(Activity activity, String payDataInfo, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(5, callback);
        // The raw argument is kept unless it parses as a JSON object with a "paydata" field. For
        // example, {"paydata":"abc"} leaves "abc", while a non-JSON string is kept unchanged.
        SQGamesSDKImpl.payDataInfo = payDataInfo;
        try {
            JSONObject payJson = new JSONObject(payDataInfo);
            SQGamesSDKImpl.payDataInfo = payJson.optString("paydata", payDataInfo);
        } catch (Exception e) {
            Logger.e("[paydata]数据解析异常");
        }

        Logger.i(TAG, "---------sqSDKGamePay------------");
        String username = ApplicationPrefUtils.getString(activity, "login_account", "");
        String pst = ApplicationPrefUtils.getString(activity, "app_pst", "");
        String appid = UserInformation.getInstance().getAppid();
        // The version name is fixed here rather than read from the package.
        String versionName = "3.21.1";
        Uri.Builder uriBuilder = Uri.parse(UrlManager.getInstance().getUrlOfPay()).buildUpon();
        uriBuilder.appendQueryParameter("payData", SQGamesSDKImpl.payDataInfo);
        uriBuilder.appendQueryParameter("user_token", pst);
        uriBuilder.appendQueryParameter("login_account", username);
        uriBuilder.appendQueryParameter("version_name", versionName);
        uriBuilder.appendQueryParameter("game_id", appid);
        // "2" when the logo is hidden, otherwise "1".
        uriBuilder.appendQueryParameter("is_sq", !AccountManager.getInstance().isShowLogo() ? "2" : "1");

        // Uri.Builder encodes each query value, so payData and the token can hold any characters.
        String payUrl = uriBuilder.toString();
        String distribute = "";
        try {
            // Parses the parameter, not the extracted field, so "distribute" is read from the
            // outer JSON and stays "" when parsing fails.
            JSONObject payJson = new JSONObject(payDataInfo);
            distribute = payJson.optString("distribute");
        } catch (Exception e) {
            Logger.e("[distribute]数据解析异常");
        }
        // The distribute value and the URL are stored on PayManager before goPay starts the
        // payment.
        PayManager.getInstance().setDistributePayData(distribute);
        PayManager.getInstance().setPayUrl(payUrl);
        PayManager.getInstance().goPay(payUrl);

        InitConfigManager.getInstance().showRealNameAuthDialog(false,null);

        String money;
        try {
            // Simulated-purchase branch: unless the file content is exactly "1", the method
            // returns here. Any exception in this block falls to the catch, which sets money to
            // "6" and still reaches the purchase report below.
            String fakePayState = FileUtils.readFile((Activity) SDKAppManager.getInstance().getContext(), "jrtt_simulate_file.cfg");
            Logger.i("充值, fake pay state:" + fakePayState);
            if (!"1".equals(fakePayState)) {
                return;
            }
            // Decodes the stored pay data, after paydata extraction, as Base64 and parses the
            // result as JSON to read the amount.
            String jsonStr = new String(Base64.decode(SQGamesSDKImpl.payDataInfo.getBytes(), Base64.NO_WRAP));
            JSONObject jsonObject = new JSONObject(jsonStr);
            money = jsonObject.optString("money");//金额，单位:元
        } catch (Exception e) {
            e.printStackTrace();
            money = "6";
        }
        // The confirmation toast appears only when reportPurchase returns true.
        if (ThirdDataReportManager.getInstance(activity).reportPurchase(true, money)) {
            Toast.makeText(activity, "成功发送充值模拟数据！" + money + "元", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * sdkLogout with no confirm
     */
    public void sdkLogout(final Activity activity, final BaseGameSDKCallback callback) {
        sdkLogout(activity, false, callback);
    }

    /**
     * sdkLogout
     */
    public void sdkLogout(final Activity activity, final boolean confirm, final BaseGameSDKCallback callback) {
        // The callback is registered before either branch, so the cancel path also has slot 4 set.
        CallbackManager.getInstance().setCallback(4, callback);
        if (!confirm) {
            sdkRealLogout(activity, callback);
        } else {
            new LogoutDialog(activity, new LogoutDialog.Callback() {
                @Override
                public void onConfirm() {
                    sdkRealLogout(activity, callback);
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog reports -10005, and no logout happens.
                    callback.onFailure(-10005, "logout cancel!");
                }
            }).show();
        }
    }

    private void sdkRealLogout(final Activity activity, final BaseGameSDKCallback callback) {
        Logger.i("sdkLogout , onConfirm ~");
        // The float view is destroyed even when nobody is logged in.
        FloatViewManager.getInstance().destroyFloatView();
        if (UserInformation.getInstance().isLogin()) {
            // The login flag is cleared before LoginManager.logout runs, and that call receives
            // the game's callback.
            UserInformation.getInstance().setLogin(false);
            // 登出
            LoginManager.getInstance().logout(activity, callback);
        } else {
            // The not-logged-in message is a string resource found by name through getResName,
            // reported with code -10003.
            callback.onFailure(-10003, activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN"))));
        }
    }

    /**
     * sdkReportRoleInfo
     */
    public void sdkReportRoleInfo(Activity activity, Bundle data) {
        if (data != null) {
            // Bundle.getInt returns 0 when "dataType" is absent; 0 matches no branch, so nothing
            // is reported.
            int type = data.getInt("dataType");
            Logger.i("sdkReportRoleInfo(), type:" + type);
            if (type == 1001 || type == 1002) {
                DataReportManager.getInstance().reportEnterGameServerData(activity, data, type);
            } else if (type == 1003 || type == 1000) {
                DataReportManager.getInstance().reportEnterGameData(activity, data, type);
            }

            // Checked separately from the chain above; 3000 matches none of those values, so at
            // most one report is made.
            if (type == 3000) {

                DataReportManager.getInstance().reportCustomEvent(activity, data);
            }
        }
    }

    /**
     * 显示用户绑定手机页面
     * @param activity
     * @param callback
     */
    public void sqBindPhone(Activity activity,BaseGameSDKCallback callback){
        CallbackManager.getInstance().setCallback(7, callback);
        // Adds userPage=bindPhone to the user-page URL from UrlManager, and the page opens with a
        // fixed title.
        String userCenterURL = UrlManager.getInstance().getFloatViewURL(activity, FloatConfig.FLOAT_PAGETYPE_USER)+"&userPage=bindPhone";
        UrlManager.getInstance().startWebView(activity, userCenterURL, "绑定手机", new Bundle());
    }

    /**
     * 打开用户中心悬浮菜单
     */
    public void sdkOpenUserCenter(Activity activity, int page) {
        Logger.i("sdkOpenUserCenter");
        openUserCenterFloatMenu(activity, page);
    }

    private void openUserCenterUrl(Activity activity, int page) {
        // The login gate here is the stored "app_pst" token, unlike openUserCenterFloatMenu, which
        // asks UserInformation.
        if (!TextUtils.isEmpty(ApplicationPrefUtils.getString(activity, "app_pst", ""))) {
            String floatViewURL = UrlManager.getInstance().getFloatViewURL(activity, page);
            UrlManager.getInstance().startWebView(activity, floatViewURL, "", new Bundle());
        } else {
            CommonUtils.showToast(activity, "请先登录");
        }
    }

    public void sdkLoadUrl(Activity activity, String url, String title, Bundle bundle) {
        if (!TextUtils.isEmpty(url)) {
            // Shared parameters are appended to a non-empty URL before the web view opens; an
            // empty URL only shows a toast.
            url = UrlManager.getInstance().appendParams2WebUrl(activity, url);
            UrlManager.getInstance().startWebView(activity, url, title, bundle);
        } else {
            CommonUtils.showToast(activity, "不支持加载空链接！");
        }
    }

    /**
     * exit
     */
    public void exit(final Activity activity, final BaseGameSDKCallback callback) {
        // Returns without calling the callback when there is no running activity.
        if (null == activity || !SDKUtil.isActivityRunning(activity)) {
            return;
        }

        new ExitDialog(activity, new ExitDialog.Callback() {
            @Override
            public void onConfirm() {
                ThirdDataReportManager.getInstance(activity).reportExit();
                // Success reaches the game 600 ms after the exit report, on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(0, new Bundle());
                    }
                }, 600);

            }

            // Cancel closes the dialog without calling the callback.
            @Override
            public void onCancel() {
            }
        }).show();
    }
}
