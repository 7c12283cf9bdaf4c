/*
 * Base class that channel plugins extend to plug their own init, login and payment into the SDK's
 * common flow. init() records the caller's listener, reports a launch event and, on Android 6.0
 * and above, waits for the runtime permission request to finish. Then permissionPrepared() calls
 * the subclass initPlatform() and replays any login() that arrived before permissions were ready.
 * Channel credentials go to the login server through loginVerifyToken(), and loginSuccess() turns
 * the reply into the current GameUser. pay() creates a server order and hands its id and pdata to
 * payPlatform(). The listeners, flags and pdata strings are static, so every instance shares them.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUReqOfOrder;
import com.game.usdk.model.GameUReqOfVerifyToken;
import com.game.usdk.model.GameURespOfInit;
import com.game.usdk.model.GameURespOfVerify;
import com.game.usdk.model.GameUser;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses must supply initPlatform, loginPlatform and payPlatform; the empty lifecycle methods,
 * exit, performFeature, showFXRealNameView, payPreOrder and isIgnoreReportEvent are hooks they may
 * override.
 */
public abstract class Platform implements IGameUserPluginApi, IGamePayPluginApi {
    /**
     * Filled from the pdata of the login verification reply in loginSuccess and passed to
     * startAddictionAuthPush by queryAntiAddiction.
     */
    protected static String verifyTokenExtdata = "";
    /**
     * Set to the same value as verifyTokenExtdata on each successful login, then handed to
     * AntiAddictionManager.setPushPdata.
     */
    protected static String addictionExtdata = "";
    /**
     * Copied into the order request's pdata field by pay(); it is protected, so a subclass can
     * assign it before paying.
     */
    protected static String payExtData = "";
    protected static int MAX_AUTO_RETRY_COUNT = 5;
    protected Context platformContext;
    protected GameUSwitchAccountListener switchAccountListener;
    protected static int loginCount = 0;
    /**
     * Refreshed from the overridable isIgnoreReportEvent() hook on every init call.
     */
    public static boolean isIgnoreReportEvent = false;
    /**
     * Set by login() even when permissions are not ready, so that permissionPrepared() knows a
     * login is waiting to be replayed.
     */
    public static boolean isWantLogin = false;
    /**
     * Stays false until permissionPrepared() runs, and login() does nothing beyond recording its
     * arguments until then.
     */
    public static boolean isPermissionPrepared = false;
    /**
     * Kept static because the permission callbacks arrive later, on possibly another call path,
     * and must resume init and login with the listeners the game supplied.
     */
    private static GameUInitListener mInitListener;
    private static GameULoginListener mLoginListener;
    private static GameUPayListener mPayListener;
    private static GameUOrder mOrder;


    public Platform(Context context) {
        this.platformContext = context;
    }

    // 初始化获取权限回调
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK context is cast to Activity, so it must be an Activity here; only the init
        // request code is handled and other request codes are ignored.
        LoggerU.i("Platform onRequestPermissionResult()，requestCode：" + requestCode + ",\n permissions:" + Arrays.toString(permissions) + ",\n grantResults:" + Arrays.toString(grantResults));
        Activity activity = (Activity) GameUSDK.getInstance().getContext();
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_INIT) {
            // PermissionManager decides whether denial blocks the game (force path) or is only
            // recorded (optional path).
            if (!PermissionManager.getInstance(activity).isForceRequestPermissions()) handleOptionPermission(activity, requestCode, permissions, grantResults);
            else handleForcePermission(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Force path: a denied permission whose rationale would no longer be shown, for example after
     * the user chose not to be asked again, opens the explanation dialog and stops, so init is not
     * completed. Example: permissions [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] with results
     * [GRANTED, DENIED] and no rationale for storage shows the storage dialog and returns. A
     * denial that still has a rationale falls through to the re-check below.
     */
    private void handleForcePermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> permissionList = Arrays.asList(permissions);
        // indexOf returns -1 for a permission that was not part of this request, so both indices
        // are checked with >= 0 before grantResults is read.
        int readImeiIndex = permissionList.indexOf(Manifest.permission.READ_PHONE_STATE);
        int writeExtPermissionIndex = permissionList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissions.length > 0) {
            if(readImeiIndex >= 0) {
                // 强制获取权限的判断
                if (grantResults[readImeiIndex] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝了权限申请
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                        String reason = "读取设备识别码是必要的权限，如不授予该权限将无法正常游戏哦。";
                        PermissionManager.getInstance(activity).showPermissionDialog(activity, reason);
                        return;
                    }
                } else {
                    LoggerU.i("读取IMEI权限已授权！" + "IMEI:" + CommonUtils.getDeviceId(platformContext));
                }
            }
            if(writeExtPermissionIndex >= 0) {
                if (grantResults[writeExtPermissionIndex] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝了权限申请
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String reason = "读写存储是必要的权限，如不授予该权限将无法正常游戏哦。";
                        PermissionManager.getInstance(activity).showPermissionDialog(activity, reason);
                        return;
                    }
                } else {
                    LoggerU.i("存储权限已授权！");
                }
            }
            // 再次校验权限状态
            boolean isExist = PermissionManager.getInstance(activity).requestPermissions();
            if (!isExist) {
                // 权限申请通过，上报激活数据
                LoggerU.i("onRequestPermissionResult 已有权限，发送激活数据");
                activeReport(activity);
                reportPermissionResultEvent(true, true);
                permissionPrepared();
            }
        }
    }

    /**
     * Optional path: it ends in permissionPrepared whatever was denied, and a permission missing
     * from the request counts as granted. Example: only WRITE_EXTERNAL_STORAGE requested and
     * denied gives pms_phone true and pms_storage false.
     */
    private void handleOptionPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 选装获取权限的判断
        boolean readImeiGranted = true;
        boolean writeExtPermissionGranted = true;
        List<String> permissionList = Arrays.asList(permissions);
        int readImeiIndex = permissionList.indexOf(Manifest.permission.READ_PHONE_STATE);
        int writeExtPermissionIndex = permissionList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissions.length > 0) {
            if (readImeiIndex < 0) {
                LoggerU.i("未申请读取IMEI权限，默认已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                readImeiGranted = true;
            } else {
                LoggerU.i("onRequestPermissionResult 发现申请设备权限回调，发送激活数据");
                // Activation data is sent once the phone-state request has been answered, granted
                // or not, and is skipped when that permission was not requested.
                activeReport(activity);
                if (grantResults[readImeiIndex] != PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("读取IMEI权限被拒绝！");
                    readImeiGranted = false;
                } else {
                    LoggerU.i("读取IMEI权限已授权！" + "IMEI:" + CommonUtils.getDeviceId(platformContext));
                    readImeiGranted = true;
                }
            }
            if (writeExtPermissionIndex < 0) {
                LoggerU.i("未申请存储权限,默认已授权！");
                writeExtPermissionGranted = true;
            } else if (grantResults[writeExtPermissionIndex] != PackageManager.PERMISSION_GRANTED) {
                LoggerU.i("存储权限被拒绝！");
                writeExtPermissionGranted = false;
            } else {
                LoggerU.i("存储权限已授权！");
                writeExtPermissionGranted = true;
            }
        }
        // An empty permissions array skips both checks, so the event reports true for both and
        // init still proceeds.
        reportPermissionResultEvent(readImeiGranted, writeExtPermissionGranted);
        permissionPrepared();
    }

    /**
     * Runs initPlatform with the stored init listener on every call, then opens the login gate; a
     * login recorded earlier is replayed straight into loginPlatform, without the activation
     * report and invoke event that login() adds.
     */
    private void permissionPrepared() {
        initPlatform(platformContext, mInitListener);
        LoggerU.i("权限：" + isPermissionPrepared);
        isPermissionPrepared = true;
        // 如果已调用登录，进行登录
        if(null != mLoginListener && isWantLogin){
            loginPlatform(platformContext, mLoginListener);
        }
    }

    /**
     * Reports the two permission outcomes as one JSON event, keyed pms_phone and pms_storage; a
     * JSON failure is only printed.
     */
    private void reportPermissionResultEvent(boolean readIMEIPermission, boolean writeExtPermission) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 如果未申请 IMEI 权限，默认设置为 true
            jsonObject.put("pms_phone", readIMEIPermission);
            // 存储权限同上
            jsonObject.put("pms_storage", writeExtPermission);
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_PERMISSION_RESULT, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context is ignored. Otherwise the device-info report runs on the main looper after
     * 1000 ms, and each call schedules its own report.
     */
    private void activeReport(final Context context) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DataReportManager.getInstance().reportDeviceInfo(context);
            }
        }, 1000);
    }

    @Override
    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Forwards to the deprecated one-argument form, so a subclass overriding either signature is
     * still invoked.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * The context is cast to Activity as in onRequestPermissionResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerU.i("[Platform] onActivityResult(),requestCode:" + requestCode + ",resultCode:" + resultCode);
        Activity activity = (Activity) GameUSDK.getInstance().getContext();
        // Returning from the settings request re-checks permissions; when none are missing, the
        // flow ends exactly as a successful force-path callback does.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_SETTING) {
            boolean isExist = PermissionManager.getInstance(activity).requestPermissions();
            if (!isExist) {
                LoggerU.i("onActivityResult 已有权限，发送激活数据");
                activeReport(activity);
                reportPermissionResultEvent(true, true);
                permissionPrepared();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Reports every method name as supported; subclasses narrow this if needed.
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    /**
     * Only logs; the listener is never called here, so a subclass must handle exit, for example
     * through showExitDialog.
     */
    @Override
    public void exit(Context context, GameUExitListener listener) {
        LoggerU.i("[Platform] => exit");
    }

    /**
     * Context and listener are stored before anything else because permissionPrepared, possibly
     * triggered later from a permission callback, reads them.
     */
    @Override
    public void init(Context context, GameUInitListener listener) {
        LoggerU.i("[Platform] => init");
        platformContext = context;
        mInitListener = listener;
        // 强制要求设置切换账号回调
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        //设置一些平台特殊的逻辑
        isIgnoreReportEvent = isIgnoreReportEvent();
        LoggerU.i("[Platform] isIgnoreReportEvent: " + isIgnoreReportEvent);
        // A switch-account listener must be registered on GameUSDK before init; without it the
        // launch event and permission flow are skipped and initFail(-1) is returned.
        if (switchAccountListener != null) {
            // 一次性上报launch_game及激活数据
            try {
                JSONObject gameGuidObj = new JSONObject();
                gameGuidObj.put("guid", DataReportManager.getInstance().getGUID());
                DataReportManager.getInstance().reportEvent(TrackEventEnum.LAUNCH_GAME, gameGuidObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 适配 6.0 动态权限
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // From API 23 on, this branch only proceeds when the context is an Activity, so a
                // non-Activity context never reaches permissionPrepared from here.
                LoggerU.i(">= 6.0 先申请权限后，发送激活数据");
                if (platformContext instanceof Activity) {
                    // 先判断是否已经获取了必要权限
                    boolean isExist = PermissionManager.getInstance((Activity) platformContext).initPermissions();
                    // False means nothing is missing, so initialisation continues at once.
                    // Otherwise a permission request is in flight and onRequestPermissionResult
                    // continues later. Activation is reported separately whenever phone state is
                    // already granted.
                    if(!isExist) {
                        LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前 OSVersion:" + CommonUtils.getOSVersion());
                        reportPermissionResultEvent(true, true);
                        permissionPrepared();
                    }
                    // 再获取权限的判断是否已经有读取 imei 的权限，如果已经有则进行激活上报
                    if (!PermissionManager.getInstance((Activity) platformContext).lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
                        LoggerU.i("已有设备权限，发送激活数据，当前 OSVersion:" + CommonUtils.getOSVersion());
                        activeReport(platformContext);
                    }
                }
            } else {
                // 6.0 以下，直接发送激活数据
                LoggerU.i("< 6.0 直接发送激活数据");
                // Below API 23 permissions are granted at install, so activation and preparation
                // run immediately.
                activeReport(platformContext);
                permissionPrepared();
            }
        } else {
            // Logged at error level so the integration mistake shows even when the SDK's own
            // logger is quiet.
            Log.e("GameUSDK", "[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            listener.initFail(-1, "请在init接口前设置切换帐号回调，详见文档");
        }
    }

    /**
     * Called from permissionPrepared with the stored init listener, possibly more than once if
     * permissionPrepared is reached again.
     */
    protected abstract void initPlatform(Context context, GameUInitListener listener);

    /**
     * Clears the report GUID and replaces the current user with a fresh GameUser object.
     */
    protected void sdkLogout() {
        DataReportManager.getInstance().GUID = "";
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    /**
     * The base class does not call the logout listener; it clears local state and stops the
     * anti-addiction timer.
     */
    @Override
    public void logout(Context context, GameULogoutListener listener) {
        LoggerU.i("[Platform] => logout");
        sdkLogout();
        AntiAddictionManager.getInstance().cancelAddictionAuthTimerTask();
    }

    /**
     * Arguments and the want-login flag are stored before the gate check, so a call made before
     * permissions are ready is replayed by permissionPrepared instead of being lost.
     */
    @Override
    public void login(final Context context, final GameULoginListener listener) {
        LoggerU.i("[Platform] => login");
        platformContext = context;
        mLoginListener = listener;
        isWantLogin = true;
        // Returns without calling the listener; the game hears back only after the replay.
        if(!isPermissionPrepared){
            LoggerU.i("[Platform] => login  false");
            return;
        }
        // Posted to the main looper so the channel login starts on the UI thread whichever thread
        // called login.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 每次登录前，如果权限已获得，发送激活数据
                activeReport(context);
                // 记录平台SDK的login事件
                DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_LOGIN, "");
                loginPlatform(context, listener);
            }
        });
    }

    /**
     * Channel-specific login; its result can be passed to loginVerifyToken, which ends in
     * loginSuccess.
     */
    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    /**
     * Parses the server's verification JSON into GameURespOfVerify. An empty string, or a reply
     * without userinfo, ends in loginFail(-1) with no user stored.
     */
    protected void loginSuccess(String verifyTokenData, final GameULoginListener loginListener) {
        LoggerU.i("loginSuccess,data:" + verifyTokenData);
        GameURespOfVerify verifyResp = null;
        // 解析 JSON 异常增加判断
        if (TextUtils.isEmpty(verifyTokenData)) verifyResp = null;
        else verifyResp = JSON.parseObject(verifyTokenData, GameURespOfVerify.class);
        // The token stored on the user comes from app_pst and the user name from login_account.
        if (verifyResp != null) {
            if (verifyResp.getUserinfo() != null) {
                GameUser gameUser = new GameUser();
                gameUser.setUid(verifyResp.getUserinfo().uid);
                gameUser.setToken(verifyResp.getApp_pst());
                gameUser.setPuid(verifyResp.getUserinfo().puid);
                gameUser.setUname(verifyResp.getUserinfo().login_account);
                // Both pdata fields are set before queryAntiAddiction runs below, because it reads
                // them.
                verifyTokenExtdata = verifyResp.getPdata();
                addictionExtdata = verifyTokenExtdata;
                GameUSDK.getInstance().setGameUser(gameUser);

                try {
                    JSONObject verifySuccessObj = new JSONObject();
                    verifySuccessObj.put("uid", gameUser.getUid());
                    DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_SUCCESS, verifySuccessObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //展示协议
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameUSDK.getInstance().showAgreement(GameURespOfInit.TYPE_AGREEMENT_SHOW_ON_LOGIN);
                    }
                }, 500);
                // The user is stored before this callback, so the game can read it through
                // GameUSDK. The agreement appears about 500 ms later on the main thread, after the
                // callback has already returned.
                loginListener.loginSuccess(gameUser);
                // The anti-addiction query gets no listener and uses the context from the last
                // init, login or pay call.
                queryAntiAddiction(platformContext, null);
            } else {
                loginListener.loginFail(-1, "数据异常，Userinfo 为空");
                LoggerU.e("verifyResp.getUserinfo() is NULL !");
            }
        } else {
            loginListener.loginFail(-1, "数据异常，GameURespOfVerify 为空");
            LoggerU.e("GameURespOfVerify为空， 解析JSON错误");
        }
    }

    /**
     * Only logs; subclasses override both performFeature forms to act on feature codes, and the
     * listener of the other form is never called here.
     */
    public void performFeature(int featureCode) {
        LoggerU.i("[Platform] => performFeature:" + featureCode);
    }

    @Override
    public void performFeature(int featureCode, GameUGoPageListener listener) {
        LoggerU.i("[Platform] => performFeature(hasListener):" + featureCode);
    }

    /**
     * Decodes a pay payload in three steps: URL-decode, Base64 without line wrapping, then UTF-8
     * text parsed as JSON into a GameUOrder. For example, %3D turns back into = before the Base64
     * step.
     */
    protected GameUOrder parsePayData(String data) {
        LoggerU.i("origin payData:" + data);

        GameUOrder order = new GameUOrder();
        if (!TextUtils.isEmpty(data)) {
            try {
                // Any failure in the chain is caught below, and the method then returns the empty
                // GameUOrder created above rather than null.
                String urlDecodeData = URLDecoder.decode(data, "utf-8");
                byte[] decodeData = Base64.decode(urlDecodeData, Base64.NO_WRAP);
                String jsonPayData = new String(decodeData, "utf-8");
                // Parsing and reserialising with fastjson normalises the text before it is bound
                // to GameUOrder.
                jsonPayData = JSON.parse(jsonPayData).toString();
                LoggerU.d("jsonPayDataStr:" + jsonPayData);
                order = JSON.parseObject(jsonPayData, GameUOrder.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty or null input returns an empty GameUOrder without any decoding.
        return order;
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realNameRegister() {
    }

    /**
     * The listener argument is not used; the real-name screen is reached only through the
     * manager's callback, posted to the main thread.
     */
    @Override
    public void queryAntiAddiction(final Context context, GameURealNameListener listener) {
        //实名注册查询防沉迷数据
        try {
            // Must run after loginSuccess has stored the pdata; before any login both fields hold
            // their initial empty strings.
            AntiAddictionManager.getInstance().setPushPdata(addictionExtdata);
            AntiAddictionManager.getInstance().startAddictionAuthPush(context, verifyTokenExtdata, new AntiAddictionManager.AntiAddictionRequestCallBack() {
                @Override
                public void showRealNameView() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showFXRealNameView();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook for the real-name screen. It is reached from the anti-addiction callback and from
     * the pay error -1001.
     */
    public void showFXRealNameView() {

    }


    /**
     * Receives the server's order_id and its pdata object serialised back to a string, with the
     * full order request added under distribute.
     */
    protected abstract void payPlatform(Context context, GameUOrder params,
                                        String platformOrderId, String pdata, GameUPayListener payListener);

    //支付前发送 预订单
    protected void payPreOrder(Context context, GameUOrder order) {
        // Hook run before the server order is created; the base version only logs.
        LoggerU.i("[Platform] => payPreOrder");
        return;
    }

    /**
     * Context, order and listener are stored statically on every call, including the retry after
     * real-name verification.
     */
    @Override
    public void pay(final Context context, final GameUOrder order, final GameUPayListener payListener) {
        LoggerU.i("[Platform] => pay");
        platformContext = context;
        mOrder = order;
        mPayListener = payListener;

        String uid = GameUSDK.getInstance().getGameUser().getUid();
        // With no logged-in uid, the user gets a toast and payListener is not called.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.toast(context, "请先登录!");
            return;
        }

        // Runs synchronously before the server order request is built.
        payPreOrder(context, order);

        //sdk自身的服务器进行下单
        GameUReqOfOrder reqOfOrder = new GameUReqOfOrder(context);
        reqOfOrder.uid = GameUSDK.getInstance().getGameUser().getUid();
        reqOfOrder.appid = GameUSDK.getInstance().getInterceptorPid();
        reqOfOrder.game_id = GameUSDK.getInstance().getAppId();
        reqOfOrder.order_no = order.getCpOrderId();
        reqOfOrder.money = order.getRealPayMoney();
        // A negative game coin means it is derived from the ratio: for example, ratio 10 and real
        // money 6 give 60; the int cast drops any fraction.
        if (order.getGameCoin() < 0) {
            reqOfOrder.game_coin = (int) (order.getRadio() * order.getRealPayMoney());
        } else
            reqOfOrder.game_coin = order.getGameCoin();

        reqOfOrder.product_id = order.getProductId();
        reqOfOrder.subject = order.getProductName();
        reqOfOrder.actor_id = order.getRoleId();
        reqOfOrder.actor_name = order.getRoleName();
        reqOfOrder.sid = "" + order.getServerId();
        reqOfOrder.sname = order.getServerName();
        reqOfOrder.ext = order.getExt();
        reqOfOrder.app_ext = order.getAppExt();
        // 直接读取 pdata
        reqOfOrder.pdata = payExtData;
        reqOfOrder.time = order.getOrderTime();
        reqOfOrder.sign = order.getSign();

		/* 放在最后额外加入的数据
         */
        reqOfOrder.device_info = new GameUDeviceInfo(context).getDeviceInfo();
        reqOfOrder.login_account = GameUSDK.getInstance().getGameUser().getUname();
        reqOfOrder.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        // Role details travel as one JSON string in pdata_ext, not as separate fields.
        com.alibaba.fastjson.JSONObject pdataExtJson = new com.alibaba.fastjson.JSONObject();
        pdataExtJson.put("actor_name", order.getRoleName());
        pdataExtJson.put("role_level", order.getRoleLevel());
        pdataExtJson.put("role_level_born", order.getRoleBronLevel());
        pdataExtJson.put("role_type", order.getRoleType());
        pdataExtJson.put("game_radio", order.getRadio());
        pdataExtJson.put("guild_name", order.getPartyName());
        pdataExtJson.put("role_upgrade_time", order.getRoleLevelMTime());
        reqOfOrder.pdata_ext = pdataExtJson.toString();
        reqOfOrder.pid = GameUSDK.getInstance().getInterceptorPid();
        reqOfOrder.ap_ext = GameUSDK.getInstance().getPlatformId();
        // fastjson leaves null fields out by default, so unset request fields are absent from the
        // posted data.
        final String params_json = JSON.toJSONString(reqOfOrder);
        LoggerU.i("pay params_json:" + params_json);

        // The request object is flattened into a string map whose entries become the POST fields.
        HashMap<String, String> net_data = com.alibaba.fastjson.JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });

        GameUChannel.wrapperChannelData(net_data);
        net_data.put("fx_c_game_id", order.getChildGameId());
        // Sends 1 when the SDK reports it runs from H5, otherwise 0.
        net_data.put("fx_yssdk", GameUSDK.getInstance().isFromH5() ? "1" : "0");
        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, true);
        sdkNetworkApi.postRequest("https://api-pay.example/index.php?c=order_android_sdk&a=create_order_v2", net_data, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[Platform] => loginVerifyToken：onSuccess");
                LoggerU.i("orderTask, onSuccess,data:" + data);
                // The reply data must be a JSON object containing order_id and a pdata object.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                String platformOrderId = jsonObject.getString("order_id");
                // pdataJson is the same object held inside jsonObject. Reading "pdata" as a string
                // afterwards therefore includes the added "distribute" field.
                com.alibaba.fastjson.JSONObject pdataJson = jsonObject.getJSONObject("pdata");
                pdataJson.put("distribute", params_json);
                String payData = jsonObject.getString("pdata");
                LoggerU.i("orderTask, onSuccess, payData:" + payData);
                //直接调起支付
                payPlatform(context, order, platformOrderId, payData, payListener);

            }

            @Override
            public void onError(final int code, String msg, String data) {
                LoggerU.e("pay onError, code:" + code + ",msg:" + msg);
                // The server error code selects the reaction. Only the default branch and a
                // network error reach payFail, always with -1 in place of the server's code.
                switch (code) {
                    case -1001:
                        //实名认证
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // myrn defaults to 1 when absent; only 2 opens the real-name dialog,
                            // and any other value shows the subclass real-name view.
                            String myrn = jsonObject.optString("myrn", "1");
                            if ("2".equals(myrn)) {
                                AntiAddictionManager.getInstance().showFXRealNameAuthDialog(false, new GameUSDKRealNameDialog.DialogDismissCallback() {
                                    @Override
                                    public void onDismiss(int result) {
                                        if (result == GameUSDKRealNameDialog.CODE_REALNAME_SUCCESS) {
                                            // After successful real-name verification the whole
                                            // pay flow runs again with the same order, so a new
                                            // server order is requested.
                                            pay(context, order, payListener);
                                        }
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFXRealNameView();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // These five codes only show the anti-addiction tip dialog with the server
                    // message; the pay listener is not notified.
                    case -1002:
                    case -1003:
                    case -1004:
                    case -1005:
                    case -1006:
                        AntiAddictionManager.getInstance().showAntiAddictionTipsConformDialog(msg);
                        break;
                    default:
                        CommonUtils.showToast(GameUSDK.getInstance().getContext(), msg);
                        payListener.payFail(-1, msg);
                        break;
                }
            }

            @Override
            public void onNetError(String msg) {
                // Network failures skip the toast and report payFail(-1) with the network message.
                LoggerU.e("pay onNetError, msg:" + msg);
                payListener.payFail(-1, msg);
            }
        });
    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        // For the platform id 37h5 nothing opens; the listener is never called in either case.
        if (GameUSDK.getInstance().getPlatformId().equals("37h5")) return;
        try {
            WebViewUtils.startWebView(GameUSDK.getInstance().getContext(), url, "", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出
    protected void showExitDialog(final Context context, final GameUExitListener listener) {
        // A context that is not an Activity, or an Activity that isValidActivity rejects, returns
        // quietly without calling the listener.
        try {
            if (context instanceof Activity) {
                //isFinishing
                if (!isValidActivity((Activity) context)) {
                    return;
                }
            } else {
                return;
            }
            // The dialog is shown first and then given its title, message and buttons.
            final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
            normalDialog.show();
            normalDialog.setTitle("退出提示");
            normalDialog.setMessage("不再多玩一会吗？ ");

            normalDialog.setButton1("退出游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                    reportSDKExitEvent();
                    // new Handler() binds to the current thread's looper; onClick runs on the UI
                    // thread, so exitSuccess follows about 500 ms after the exit event is
                    // reported.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listener.exitSuccess();
                        }
                    }, 500);
                }
            });

            normalDialog.setButton2("继续玩", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                }
            });
            // Cancelling, like the continue button, only closes the dialog and never calls the
            // listener.
            normalDialog.setCancelable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 17 a finishing Activity is rejected. From API 17 on, only one that is both
     * finishing and destroyed is rejected, so an Activity that is finishing but not yet destroyed
     * still passes; null is always rejected.
     */
    public static boolean isValidActivity(Activity activity) {
        if (null != activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isFinishing()) {
                    LoggerU.e("isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing());
                    return false;
                }
            } else {
                if (activity.isFinishing() && activity.isDestroyed()) {
                    LoggerU.e("isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing() + " isDestroyed-->" + activity.isDestroyed());
                    return false;
                }
            }
        } else {
            LoggerU.e("isValidActivity Activity is null!");
            return false;
        }
        return true;
    }

    /**
     * 上报游戏数据
     *
     * @param gameData
     */
    @Override
    public void reportData(GameUGameData gameData) {
        // A null report is ignored. The stored platformContext, from the last init, login or pay,
        // is used rather than a passed context.
        LoggerU.i("[Platform] => reportData");
        if (gameData == null) {
            return;
        }
        DataReportManager.getInstance().reportGameData(platformContext, gameData);
    }

    /**
     * Both values are concatenated into strings, so a null argument is reported as the text null.
     */
    protected void reportSDKLoginFailEvent(String ret_code, String ret_msg) {
        LoggerU.i("[Platform] => reportSDKLoginFailEvent");
        try {
            JSONObject loginFailObj = new JSONObject();
            loginFailObj.put("ret_code", "" + ret_code);
            loginFailObj.put("ret_msg", "" + ret_msg);
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_FAIL, loginFailObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportSDKExitEvent() {
        LoggerU.i("[Platform] => reportSDKExitEvent");
        try {
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_EXIT, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 适配是否上报事件
    protected boolean isIgnoreReportEvent() {
        // Default keeps event reporting on; init copies the result into the static flag.
        return false;
    }

    /**
     * A null channel user fails immediately with loginFail(-1) and sends no request.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser platformUserInfo, final GameULoginListener loginListener) {
        LoggerU.i("[Platform] => loginVerifyToken");
        if (platformUserInfo != null) {
            try {
                //上报puid, 记录渠道登录成功但验证失败的情况
                JSONObject puidObj = new JSONObject();
                // The channel login is reported as successful before verification, so the event
                // appears even if verification fails later.
                puidObj.put("puid", platformUserInfo.getPuid());
                puidObj.put("puname", platformUserInfo.getPuname());
                DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_SUCCESS, puidObj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The verification request carries the channel's puid, pdata and token plus the
            // interceptor pid.
            GameUReqOfVerifyToken reqOfVerify = new GameUReqOfVerifyToken(context);
            reqOfVerify.puid = platformUserInfo.getPuid();
            reqOfVerify.pdata = platformUserInfo.getPdata();
            reqOfVerify.ptoken = platformUserInfo.getPtoken();
            reqOfVerify.pid = GameUSDK.getInstance().getInterceptorPid();
            HashMap<String, String> net_data = com.alibaba.fastjson.JSONObject.parseObject(JSON.toJSONString(reqOfVerify), new TypeReference<HashMap<String, String>>() {
            });

            LoggerU.e("测试回调，发行请求开始");
            SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, true);
            sdkNetworkApi.postRequest("https://api-login.example/index.php?c=sdk-login&a=act_login", net_data, new SDKNetworkCallback() {

                @Override
                public void onError(int code, String msg, String data) {
                    // The server's own code appears only in the report event; the listener always
                    // gets -1.
                    loginListener.loginFail(-1, msg);
                    LoggerU.i("[Platform] => loginVerifyToken：onError");
                    try {
                        //登录失败
                        JSONObject loginFailObj = new JSONObject();
                        loginFailObj.put("err_code", "" + code);
                        loginFailObj.put("err_msg", msg);
                        DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, loginFailObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNetError(String msg) {
                    loginListener.loginFail(-1, msg);
                    LoggerU.i("[Platform] => loginVerifyToken：onNetError");
                    try {
                        //登录失败
                        JSONObject loginFailObj = new JSONObject();
                        // -1000 marks a network failure in the event, separating it from server
                        // error codes.
                        loginFailObj.put("err_code", -1000);
                        loginFailObj.put("err_msg", "onNetError：" + msg);
                        DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, loginFailObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    LoggerU.i("[Platform] => loginVerifyToken：" + data);
                    // Runs with the raw data even when loginSuccess ends in loginFail, so the
                    // pre-enter-game report is sent after every successful response.
                    loginSuccess(data, loginListener);
                    //登录上报
                    GameUGameData gameUGameData = new GameUGameData();
                    gameUGameData.setDataType(GameUGameData.GAMEDATA_TYPE_PRE_ENTER_GAME);
                    reportData(gameUGameData);
                }
            });
        } else {
            loginListener.loginFail(-1, "第三方用户信息不能为空");
        }
    }
}
