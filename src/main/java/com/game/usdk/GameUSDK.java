/*
 * Acts as the single entry point through which a game drives the aggregate SDK, forwarding login,
 * payment, lifecycle and permission calls to the GameUProxyUser and GameUProxyPay singletons. init
 * first reads ids from the manifest metadata, then builds channel data from asset configs into
 * DataReportManager. After the user confirms the agreement dialog, it posts the init request,
 * collects device info, loads the plugins and initialises the user plugin. The init response sets
 * initResp, which drives the update, notice and agreement dialogs; showAgreement reads it again
 * later. All state lives in one lazily created instance, so getters return their defaults until
 * init has run.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.interfaces.IData;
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
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUInitParams;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameURespOfInit;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKSplashView;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.game.usdk.weidget.GameUSDKWebviewDialog;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.DeviceUUIDFactory;
import com.lanrato.gamessdk.modules.third.OAIDManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * GameUSDK
 *
 */
public class GameUSDK implements IGamePayPluginApi, IGameUserPluginApi, IData {

    /** ID **/
    public static final String PID_DEFAULT = "37h5";

    /**
     * Created on the first getInstance call and then reused, so every caller shares the ids,
     * channel data and plugin-loaded flag held below.
     */
    private static GameUSDK instance;

    /**
     * Set by init or setContext; initDeviceInfo, the init response dialogs and the delayed
     * agreement dialog all read it through getContext.
     */
    private Context mContext;
    /**
     * Filled by initParamsFromMetaData; it stays empty until then, and an empty value after that
     * call makes init stop early.
     */
    private String appId = "";
    private String sqGameId = "";
    /**
     * The outward child game id; it starts empty, so getChildGameId logs an error if called before
     * initConfigFromAssets.
     */
    private String outChildGameID = "";
    private String clientId = "";
    private String appKey = "";

    // 是否从H5渠道跳转过来
    private boolean isFromH5 = false;

    /**
     * Starts as an empty GameUser and is replaced only through setGameUser.
     */
    private GameUser gameUser = new GameUser();

    private GameUParams gameUParams;
    /**
     * Both ids start as PID_DEFAULT and are overwritten by initConfigFromAssets, which restores
     * the default when the config leaves them empty.
     */
    private String pid = PID_DEFAULT;
    private String interceptorPid = PID_DEFAULT;

    /**
     * Guards initPlugs so the two plugins are initialised once, whether onCreate or the agreement
     * confirmation reaches initPlugs first.
     */
    private boolean isPluginLoaded = false;
    /**
     * Stays null until the init request succeeds; showAgreement returns without doing anything
     * while it is null.
     */
    private GameURespOfInit initResp;
    /**
     * Created lazily by getAdPlugin.
     */
    private GameUSDKAdPlugin mGameUSDKAdPlugin;

    // 切换账号监听器
    private GameUSwitchAccountListener switchAccountListener;

    private GameUSDK() {
        // Debug logging is switched on or off once here, from a static flag, before any other SDK
        // code runs.
        LoggerU.setDebug(GameUSDKCheckList.isDebug);
    }

    /** 添加闪屏 **/
    private void addSplashView(Activity activity) {
        // Shows the splash only when splash.cfg has text; the view is shown before its messages
        // are set.
        String splashText = SDKTools.readConfig2Str(activity, "splash.cfg");
        if (!TextUtils.isEmpty(splashText)) {
            LoggerU.i("闪屏内容：\n" + splashText);

            GameUSDKSplashView mGameUSDKSplashView = new GameUSDKSplashView(activity);
            mGameUSDKSplashView.show();
            mGameUSDKSplashView.setMsgs(splashText);
        } else {
            LoggerU.w("闪屏未配置");
        }
    }

    /**
     * 获取GameUSDK的单例对象
     *
     * @return GameUSDK的单例对象
     */
    public static GameUSDK getInstance() {
        // The check and the assignment are not synchronized, so this relies on the first call
        // completing before any concurrent caller arrives.
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * 设备一些信息
     */
    private void initDeviceInfo() {
        // 是否第一次打开游戏
        if (DBUtil.getBoolean(getContext(), "db_usdk_game", "key_is_first", true)) {
            // The first-launch flag defaults to true, so only the first run on a device records
            // the launch time; later runs find false and skip this.
            DBUtil.setBoolean(getContext(), "db_usdk_game", "key_is_first", false);
            // Stores whole seconds as text, for example 1700000000123 ms becomes "1700000000".
            DBUtil.setString(getContext(), "db_usdk_game", "key_first_launch_time", "" + (System.currentTimeMillis() / 1000));
        }

        try {
            // Everything in this try is skipped together on any exception, so a bad permission
            // value leaves both the force-permission setting and the report flag unchanged.
            Properties properties = SDKTools.readPropertites(getContext(), "game.cfg");
            // A missing key yields "-1", and a non-numeric value makes Integer.valueOf throw into
            // the catch below.
            String permissionStr = properties.getProperty("SDK_CONFIG_FORCE_PERMISSION", "-1");
            int permissionConfigFlag = Integer.valueOf(permissionStr);
            LoggerU.i("initPermissions() permissionConfigFlag:" + permissionConfigFlag);
            // The cast requires the stored context to be an Activity; otherwise the
            // ClassCastException lands in the catch and the OAID lookup below still runs.
            PermissionManager.getInstance((Activity) getContext()).setForceRequestPermissions(permissionConfigFlag > 0);
            // Report events are ignored only for the default pid family and only when the
            // permission flag was left at -1; a flag of 0 or 1 turns reporting on.
            if (TextUtils.isEmpty(this.pid) || this.pid.startsWith(PID_DEFAULT)) {
                Platform.isIgnoreReportEvent = permissionConfigFlag == -1 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The lookup is asynchronous, so getOAID can be read before this callback has stored a
        // value in DataReportManager.
        OAIDManager.getInstance(getContext()).getDeviceIds(new OAIDManager.AppIdsUpdater() {
            @Override
            public void onError(String msg) {
                LoggerU.e("get OAID error:" + msg);
            }

            @Override
            public void onReturnOAID(String string) {
                LoggerU.i("聚合SDK获取到OAID：" + string);
                DataReportManager.getInstance().setOAID(string);
            }
        });

    }

    /** 初始化插件 **/
    private void initPlugs() {
        // Setting the flag after both plugins initialise means a call that throws partway leaves
        // it false, so the next call tries again.
        if (!isPluginLoaded) {
            // 初始化账号插件
            GameUProxyUser.getInstance().initPlugin();
            // 初始化支付插件
            GameUProxyPay.getInstance().initPlugin();

            isPluginLoaded = true;
        }
    }

    // 初始化聚合SDK
    private void initRequest(Context context) {
        GameUInitParams mGameUInitParams = new GameUInitParams(context);
        // Serialising the params to JSON and parsing them back as a String map flattens the bean
        // into form fields for postRequest.
        String req = JSON.toJSONString(mGameUInitParams);
        HashMap<String, String> params = JSONObject.parseObject(req, new TypeReference<HashMap<String, String>>() {});

        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, false);
        // Failures in the two error callbacks below are only logged, so init continues; the
        // dialogs and agreement settings then simply never appear.
        sdkNetworkApi.postRequest("https://gameapi.sdk.example/index.php?c=app-pakageinfo", params, new SDKNetworkCallback() {

            @Override
            public void onError(int code, String msg, String data) {
                LoggerU.e("GameUSDK [init] failed,code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String info) {
                LoggerU.e("GameUSDK [init] failed,msg:" + info);
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[init] resp Success, data:" + data + ",msg:" + msg);
                try {
                    // Any parse error goes to the outer catch, so nothing past this point runs for
                    // a malformed body.
                    initResp = JSONObject.parseObject(data, GameURespOfInit.class);
                    LoggerU.d("initResp:" + JSONObject.toJSON(initResp));
                    if (initResp == null) {
                        LoggerU.e("GameUSDK [init] failed, initResp is NULL");
                        return;
                    }

                    LoggerU.i("initResp:" + initResp.toString());

                    // 更新
                    try {
                        // The update dialog appears only when a non-empty update URL is
                        // configured; a parse problem here is caught on its own, so the notice and
                        // agreement steps below still run.
                        if (initResp.getUpdateConfig() != null && !TextUtils.isEmpty(initResp.getUpdateConfig().updateUrl)) {
                            String updateMsg = initResp.getUpdateConfig().updateMsg;
                            String updateUrl = initResp.getUpdateConfig().updateUrl;
                            // Each dialog is shown first and then filled; the leading "" turns a
                            // null message into the text "null" rather than passing null.
                            GameUSDKUpdateDialog mGameUSDKUpdateDialog = new GameUSDKUpdateDialog(GameUSDK.this.getContext());
                            mGameUSDKUpdateDialog.show();
                            mGameUSDKUpdateDialog.setUpdateUrl("" + updateUrl);
                            mGameUSDKUpdateDialog.setUpdateMsg("" + updateMsg);
                        }
                    } catch (Exception e) {
                        LoggerU.e("聚合SDK解析更新配置异常！");
                        e.printStackTrace();
                    }


                    // 公告
                    if (initResp.getNoticeConfig() != null && !TextUtils.isEmpty(initResp.getNoticeConfig().msg)) {
                        // A notice with an empty title gets the fixed default title.
                        String title = !TextUtils.isEmpty(initResp.getNoticeConfig().title) ? initResp.getNoticeConfig().title : "公告";
                        GameUSDKNoticeDialog mGameUSDKNoticeDialog = new GameUSDKNoticeDialog(GameUSDK.this.getContext());
                        mGameUSDKNoticeDialog.show();
                        mGameUSDKNoticeDialog.setTitle(title);
                        mGameUSDKNoticeDialog.setNoticeMsg("" + initResp.getNoticeConfig().msg);
                    }

                    // 用户协议,类型为1时立即触发
                    if (initResp.getAgreementConfig() != null && !TextUtils.isEmpty(initResp.getAgreementConfig().url)) {
                        // Any agreement with a URL enables showAgreement for later calls; only the
                        // on-init type is shown here, and other types wait until the game calls
                        // showAgreement with the matching type.
                        isShowAgreement = true;
                        if (initResp.getAgreementConfig().type == GameURespOfInit.TYPE_AGREEMENT_SHOW_ON_INIT) {
                            showAgreement(GameURespOfInit.TYPE_AGREEMENT_SHOW_ON_INIT);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 退出游戏
     *
     * @param exitListener 监听
     */
    @Override
    public void exit(Context context, GameUExitListener exitListener) {
        GameUProxyUser.getInstance().exit(context, exitListener);
    }

    /** 广告单例 **/
    public GameUSDKAdPlugin getAdPlugin() {
        // Created on first use and then reused for later calls.
        if (mGameUSDKAdPlugin == null) {
            mGameUSDKAdPlugin = new GameUSDKAdPlugin();
        }
        return mGameUSDKAdPlugin;
    }

    /**
     * 获取App Id
     *
     * @return App Id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取 App Key
     *
     * @return App Key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取子游戏ID
     *
     * @return 子游戏ID
     */
    public String getChildGameId() {
        // Concatenating with "" yields a String even when the field is null, so the empty check
        // below only catches the unset "" state.
        String gameID = "" + outChildGameID;
        if (TextUtils.isEmpty(gameID)) {
            LoggerU.e("获取 c_game_id 失败，请检查是否在 init() 后调用");
        }
        return gameID;
    }

    /**
     * 获取当前手机设备的ID
     *
     * @return 返回clientUUID
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * 获取上下文
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /** GameUChannel **/
    public GameUChannel getGameChannel() {
        // When no channel exists yet, a fresh empty GameUChannel is returned but not stored, so
        // later calls still see none.
        GameUChannel mGameUChannel = DataReportManager.getInstance().getGameChannel();
        if (mGameUChannel == null) {
            LoggerU.e("获取 Game Channel 失败，请检查是否在 init() 后调用");
            mGameUChannel = new GameUChannel();
        }
        return mGameUChannel;
    }

    /**
     * 获取GameUser
     *
     * @return GameUser
     */
    public GameUser getGameUser() {
        return gameUser;
    }

    public String getInterceptorPid() {
        return interceptorPid;
    }

    public String getOAID() {
        return DataReportManager.getInstance().getOAID();
    }

    /**
     * Null until initConfigFromAssets has run.
     */
    public GameUParams getParams() {
        return gameUParams;
    }

    public String getPlatformId() {
        return pid;
    }

    public String getSQGameId() {
        return sqGameId;
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * 初始化方法
     *
     * @param c            上下文对象
     * @param initListener 监听
     */
    @Override
    public void init(Context c, GameUInitListener initListener) {
        // The context is stored before anything else because the metadata step, initDeviceInfo and
        // the dialogs all read it through getContext.
        mContext = c;
        initParamsFromMetaData(c, initListener);
        // Without a game id init has failed, and the listener has been told.
        if (TextUtils.isEmpty(appId)) {
            // initParamsFromMetaData has already called initFail in this case, so returning here
            // avoids reporting a second outcome.
            return;
        }
        // Must follow the metadata step: the c_game_id fallback below uses getSQGameId, which
        // initParamsFromMetaData sets.
        initConfigFromAssets(c, initListener);

        AntiAddictionManager.getInstance().showAgreementDialog(c, new GameUSDKAgreementDialog.AgreementDialogCallback() {
            // Network, device info and plugin work begins only after the user confirms, so a
            // dialog that is never confirmed leaves initListener uncalled.
            @Override
            public void onConfirm() {
                // 请求聚合SDK初始化配置
                initRequest(c);
                // 设备信息
                initDeviceInfo();

                // 初始化插件
                initPlugs();
                // 初始化user插件
                GameUProxyUser.getInstance().init(c, initListener);
            }
        });
    }

    /**
     * 初始化配置文件
     */
    public GameUParams initConfigFromAssets(Context c, GameUInitListener initListener) {
        // Each call rebuilds gameUParams and re-reads both pids from config_sdk.properties.
        Map<String, String> stringMap = SDKTools.getAssetPropConfig(c, "config_sdk.properties");
        gameUParams = new GameUParams(stringMap);

        pid = gameUParams.getString("UNION_PID");
        interceptorPid = gameUParams.getString("UNION_PID_INTERCEPTOR");

        // The pid default is applied first, so when both ids are missing interceptorPid ends up as
        // PID_DEFAULT as well.
        if (TextUtils.isEmpty(pid)) {
            pid = PID_DEFAULT;
            LoggerU.e("pid not config, DEFAULT value be set ! => " + pid);
        }

        if (TextUtils.isEmpty(interceptorPid)) {
            interceptorPid = pid;
            LoggerU.w("interceptorPid not config, set pid  ! => " + interceptorPid);
        }

        LoggerU.i("pid  => " + pid + ",interceptorPid:" + interceptorPid);
        // Reusing the stored channel keeps a pt_type or c_game_id set earlier; the checks below
        // fill those two fields only when they are empty.
        GameUChannel mGameUChannel = DataReportManager.getInstance().getGameChannel();
        if (mGameUChannel == null) {
            mGameUChannel = new GameUChannel();
        }
        Properties properties = SDKTools.readPropertites(c, "channel.cfg");

        // Every property overwrites its field on each call; a missing key gets the literal default
        // shown.
        mGameUChannel.third_platform = properties.getProperty("THIRD_PLATFORM", "");
        mGameUChannel.pt_code = properties.getProperty("PT_CODE", "h5yx");
        mGameUChannel.browser = properties.getProperty("BROWSER", "");
        mGameUChannel.plat_form = properties.getProperty("PLAT_FORM", "h5sdk");
        mGameUChannel.referer_type = properties.getProperty("REFERER_TYPE", "h503");
        // The default referer is the pid chosen just above, so it already includes the PID_DEFAULT
        // fallback.
        mGameUChannel.referer = properties.getProperty("REFERER", getInstance().getPlatformId());
        mGameUChannel.referer_param = properties.getProperty("REFERER_PARAM", "jhsdk");
        mGameUChannel.ad_param = properties.getProperty("AD_PARAM", "jhsdk");
        mGameUChannel.ad_type = properties.getProperty("AD_TYPE", "");
        mGameUChannel.bid = properties.getProperty("BID", "");
        mGameUChannel.lid = properties.getProperty("LID", "");

        // A PT_TYPE value counts only when it is non-empty and is not the word "null" in any
        // letter case.
        String PT_TYPE_ID = gameUParams.getString("PT_TYPE");
        LoggerU.i(" get PT_TYPE from config:" + PT_TYPE_ID);

        // 如果渠道字段 pt_type 字段为空
        // 并且从上面获取到的值 不为空，且不为空字符串，不为null     则使用上面获取到的
        if (TextUtils.isEmpty(mGameUChannel.pt_type) && !TextUtils.isEmpty(PT_TYPE_ID) && !PT_TYPE_ID.toLowerCase().equals("null")) {
            // Example: an empty channel pt_type with PT_TYPE "5" gives "5"; a PT_TYPE of "NULL"
            // falls through to the default below.
            LoggerU.i(" set PT_TYPE from config:" + PT_TYPE_ID);
            mGameUChannel.pt_type = PT_TYPE_ID;
        }

        // pt_type为空，则赋值默认值2
        if (TextUtils.isEmpty(mGameUChannel.pt_type)) {
            // Guarantees pt_type is never empty after this method.
            LoggerU.i("\n" + " get PT_TYPE is null, set PT_TYPE default!\n");
            mGameUChannel.pt_type = "2";
        }

        String VERSION_ALIAS = properties.getProperty("VERSION_ALIAS", "");
        String VERSION_ALIAS_ID = properties.getProperty("VERSION_ALIAS_ID", "");
        // The inner child game id is derived only when none is set yet, so a value already on the
        // stored channel wins.
        if (TextUtils.isEmpty(mGameUChannel.c_game_id)) {
            //给out和inner的childGameID赋值
            if (!TextUtils.isEmpty(VERSION_ALIAS)) {
                // Example: VERSION_ALIAS "abc" becomes "android.game.abc", while "com.x.y" already
                // has a dot and is used as is.
                if (!VERSION_ALIAS.contains(".")) {
                    mGameUChannel.c_game_id = "android.game." + VERSION_ALIAS;
                } else {
                    mGameUChannel.c_game_id = VERSION_ALIAS;
                }
            } else {
                // With no alias, the metadata app id is used; a missing SQH5SDK.appid reads as 0
                // from getInt, giving "android.game.0".
                mGameUChannel.c_game_id = "android.game." + getInstance().getSQGameId();
            }

            // yyb
            if (DataReportManager.getInstance().getDevicePlatform().equals("yyb")) {
                // For the "yyb" device platform, the package name replaces whatever the alias
                // steps produced.
                mGameUChannel.c_game_id = c.getPackageName();
            }
        }

        // The outward id starts equal to the inner one and is replaced only by a digits-only
        // VERSION_ALIAS_ID.
        outChildGameID = mGameUChannel.c_game_id;
        // The device UUID is cached here, so getClientId stays empty until this method has run.
        clientId = DeviceUUIDFactory.getInstance(c).getDeviceUUID();

        // VERSION_ALIAS_ID 为纯数字时作为对外的 c_game_id
        if (!TextUtils.isEmpty(VERSION_ALIAS_ID) && TextUtils.isDigitsOnly(VERSION_ALIAS_ID)) {
            // Example: VERSION_ALIAS_ID "123" makes the outward id "123" while c_game_id stays
            // "android.game.abc"; "12a" is ignored.
            outChildGameID = VERSION_ALIAS_ID;
        }

        // The outward id is written back onto the channel, so reporting code sees both ids once
        // the channel is stored below.
        mGameUChannel.fx_c_game_id = outChildGameID;

        LoggerU.i("gameusdk gameid: " + getAppId() + " ,innerChildGameID: " + mGameUChannel.c_game_id + ",outChildGameID: " + outChildGameID + ",pt_type: " + mGameUChannel.pt_type);
        // 重新赋值
        DataReportManager.getInstance().setGameChannel(mGameUChannel);

        // Returns the same params object that getParams exposes.
        return gameUParams;
    }


    /**
     * 从 Application MetaData 获取数据
     */
    public void initParamsFromMetaData(Context c, GameUInitListener listener) {
        try {
            // Any exception here, including a missing package or metadata bundle, becomes the
            // IllegalArgumentException below and the listener is not called.
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key leaves the id empty. A missing metaData bundle throws, and that is
            // reported as IllegalArgumentException.
            appId = info.metaData.containsKey("SDK.GAMEID") ? "" + info.metaData.getInt("SDK.GAMEID") : "";
            // The key is read as an integer and turned into text, for example 1001 becomes "1001".
            appKey = info.metaData.getString("SDK.APPKEY");
            // getInt returns 0 for a missing key, so this id becomes "0" rather than empty.
            sqGameId = "" + info.metaData.getInt("SQH5SDK.appid");
            // This is the only case where the method calls initFail; init checks the same empty
            // appId to stop.
            if (TextUtils.isEmpty(appId)) {
                listener.initFail(-1, "SDK.GAMEID must define in metaData");
            }

        } catch (Exception e) {
            // The original exception is not chained, so the stack trace points here rather than at
            // the failing metadata read.
            throw new IllegalArgumentException("SDK.GAMEID must define in metaData");
        }
        // appKey 属于密钥，日志中不输出明文
        LoggerU.d("initParamsFromMetaData -> id:" + appId + ",k:" + (TextUtils.isEmpty(appKey) ? "" : "***"));
    }

    /**
     * 当前是否从H5渠道跳转过来
     *
     * @return true:是，false:不是
     */
    public boolean isFromH5() {
        return isFromH5;
    }

    /**
     * 是否支持某个方法
     *
     * @param name 方法名
     * @return true:支持，false：不支持
     */
    @Override
    public boolean isSupportMethod(String name) {
        // No method name is reported as supported.
        return false;
    }

    /**
     * 登录
     *
     * @param context       上下文对象
     * @param gameuListener 监听
     */
    @Override
    public void login(Context context, GameULoginListener gameuListener) {
        GameUProxyUser.getInstance().login(context, gameuListener);
    }

    /**
     * 注销
     *
     * @param context     上下文对象
     * @param logoutStart 监听
     */
    @Override
    public void logout(Context context, GameULogoutListener logoutStart) {
        GameUProxyUser.getInstance().logout(context, logoutStart);
    }

    /**
     * 插件Activity回调处理
     *
     * @param requestCode 标识码
     * @param resultCode  结果码
     * @param data        信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameUProxyUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** 屏幕横竖屏回调 **/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GameUProxyUser.getInstance().onConfigurationChanged(newConfig);
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // 初始化插件
        initPlugs();

        // Plugins are loaded before the user proxy's onCreate so that it can forward to them even
        // if init has not confirmed yet.
        GameUProxyUser.getInstance().onCreate(activity, savedInstanceState);

        // The splash is added after the plugin lifecycle call, on the activity passed in.
        addSplashView(activity);
    }

    /**
     * Activity 生命周期回调
     *
     * @param savedInstanceState Bundle
     */
    @Override
    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        // Forwards with a null activity, so the user proxy and the splash step receive null.
        onCreate(null, savedInstanceState);
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onDestroy() {
        // The lifecycle callbacks here forward only to the user proxy; the pay proxy receives none
        // of them.
        GameUProxyUser.getInstance().onDestroy();
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onNewIntent(Intent intent) {
        GameUProxyUser.getInstance().onNewIntent(intent);
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onPause() {
        GameUProxyUser.getInstance().onPause();
    }

    /**
     * 用户授权回调
     *
     * @param requestCode  标识码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    @Deprecated
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The deprecated singular name forwards to onRequestPermissionsResult, so both names reach
        // the same proxy call.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** 用户授权回调优化 **/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameUProxyUser.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onRestart() {
        GameUProxyUser.getInstance().onRestart();
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onResume() {
        GameUProxyUser.getInstance().onResume();
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onStart() {
        GameUProxyUser.getInstance().onStart();
    }

    /** Activity 生命周期回调 **/
    @Override
    public void onStop() {
        GameUProxyUser.getInstance().onStop();
    }

    /**
     * 打开Web
     *
     * @param url 网址
     */
    public void openWebView(String url) {
        // A null listener is forwarded, so this overload reports nothing back.
        openWebView(url, null);
    }

    /**
     * 打开Web
     *
     * @param url 网址
     */
    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        GameUProxyUser.getInstance().openWebView(url, listener);
    }

    /**
     * 支付界面
     *
     * @param context      上下文对象
     * @param params       订单信息
     * @param payListener  支付监听
     */
    @Override
    public void pay(Context context, GameUOrder params, GameUPayListener payListener) {
        GameUProxyPay.getInstance().pay(context, params, payListener);
    }

    /**
     * 平台功能
     *
     * @param code 标识码
     */
    public void performFeature(int code) {
        // A null listener is forwarded, as in the one-argument openWebView.
        performFeature(code, null);
    }

    /**
     * 平台功能
     *
     * @param code 标识码
     */
    @Override
    public void performFeature(int code, GameUGoPageListener listener) {
        GameUProxyUser.getInstance().performFeature(code, listener);
    }

    /**
     * 领取礼包码
     *
     * @param content 礼包码
     */
    @Override
    public void postGiftCode(String content) {
        GameUProxyUser.getInstance().postGiftCode(content);
    }

    /**
     * 查询防沉迷信息
     *
     * @param context  上下文对象
     * @param listener 实名认证监听
     */
    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        GameUProxyUser.getInstance().queryAntiAddiction(context, listener);
    }

    /** 实名认证 **/
    @Override
    public void realNameRegister() {
        GameUProxyUser.getInstance().realNameRegister();
    }

    /**
     * SDK数据收集接口
     *
     * @param mGameUGameData
     */
    @Override
    public void reportData(GameUGameData mGameUGameData) {
        GameUProxyUser.getInstance().reportData(mGameUGameData);
    }

    /**
     * 设置上下文
     *
     * @param m
     */
    public void setContext(Context m) {
        // Replaces the context that init stored; later dialogs and DBUtil reads use whichever was
        // set last.
        this.mContext = m;
    }

    /**
     * 是否从H5渠道跳转呼出的标识
     *
     * @param isFromH5
     */
    public void setFromH5(boolean isFromH5) {
        this.isFromH5 = isFromH5;
    }

    /**
     * 给GameUser变量赋值
     *
     * @param gameUser
     */
    public void setGameUser(GameUser gameUser) {
        // Replaces the whole user object rather than copying fields into the existing one.
        this.gameUser = gameUser;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    /* **************************************************************************************************** */
    /* 用户协议 */
    private boolean isShowAgreement = false;
    /**
     *
     * @param type 类型，与协议配置中的类型一致时才显示
     */
    public void showAgreement(int type) {
        LoggerU.i("showAgreement() type:" + type);
        // The agreement can be shown only after a successful init response, when agreement display
        // is enabled and the requested type matches.
        if (initResp == null) {
            return;
        }

        // isShowAgreement becomes true only when the init response carried an agreement URL.
        if (!isShowAgreement) {
            return;
        }

        // Example: a configured type of 2 ignores showAgreement(1) and shows only for
        // showAgreement(2).
        if (initResp.getAgreementConfig().type != type) {
            return;
        }

        // Each empty config text falls back to a fixed default; an empty show-again tip stays
        // empty.
        final String title = !TextUtils.isEmpty(initResp.getAgreementConfig().title) ? initResp.getAgreementConfig().title : "用户协议";
        final String okText = !TextUtils.isEmpty(initResp.getAgreementConfig().okText) ? initResp.getAgreementConfig().okText : "确 认";
        final String showAgainTips = !TextUtils.isEmpty(initResp.getAgreementConfig().showAgainTips) ? initResp.getAgreementConfig().showAgainTips : "";
        // A stored "don't show again" choice suppresses the dialog on every later call; it
        // defaults to false, so the dialog shows until that flag is saved.
        boolean isDontShowAgainAgreement = DBUtil.getBoolean(getContext(), "db_usdk_game", "key_dont_show_agreement_again", false);
        // An empty isCheck becomes "1", so the dialog's checkbox starts checked unless the config
        // sends another value.
        final String isCheck = !TextUtils.isEmpty(initResp.getAgreementConfig().isCheck) ? initResp.getAgreementConfig().isCheck : "1";
        if (!isDontShowAgainAgreement) {
            // 延时 800ms 后在主线程弹出
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Posting to the main looper lets this be called from the network callback thread; the
            // 800 ms delay lets other init dialogs appear first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameUSDKWebviewDialog mGameUSDKWebviewDialog = new GameUSDKWebviewDialog(getContext());
                    mGameUSDKWebviewDialog.show();
                    mGameUSDKWebviewDialog.setTitle("" + title);
                    mGameUSDKWebviewDialog.setBtnTitle("" + okText);
                    mGameUSDKWebviewDialog.setShowAgainTips(showAgainTips);
                    mGameUSDKWebviewDialog.setIsCheck("1".equals(isCheck) ? true : false);
                    // With cancel, close and back disabled, the confirm button is the only way out
                    // of the dialog.
                    mGameUSDKWebviewDialog.setCancelable(false);
                    mGameUSDKWebviewDialog.setCloseButtonVisible(false);
                    mGameUSDKWebviewDialog.setBackButtonVisible(false);
                    // The URL is read from initResp when the delayed task runs, not when
                    // showAgreement was called.
                    mGameUSDKWebviewDialog.load("" + initResp.getAgreementConfig().url);
                }
            }, 800);
        }
    }
}
