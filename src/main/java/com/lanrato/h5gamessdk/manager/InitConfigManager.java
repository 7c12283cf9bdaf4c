/*
 * Fetches the SDK's remote init configuration and turns it into dialogs and cached switches. init
 * sends package, version, device, game and referer/ad identifiers to the INIT_URL endpoint. Its
 * success callback keeps the raw JSON and then walks the "data" object section by section. Along
 * the way it shows update, notice and splash views, fills the realname fields and the shared
 * FloatConfig, and pushes guest, logo and third-login switches to other managers. Later callers
 * read the results through getters, open the realname page through showRealNameAuthDialog, and
 * record seen red dots through updateRedDotRecord, which stores values in preferences that
 * parseRedDotData compares against on the next init.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared holder of the parsed init configuration. Every field keeps its default until
 * init's success callback fills it, and mContext is set only by init, so init must run before
 * showRealNameAuthDialog or updateRedDotRecord use the context.
 */
public class InitConfigManager {
    private static final String TAG = "InitConfigManager";
    /**
     * Key names of the init response; several names repeat ("bbs", "activity", "download",
     * "state") because each is read from a different nested object, not from the same level.
     */
    private static final String NAME_JSON_DATA = "data";
    private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";
    private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";
    private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
    private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
    private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
    private static final String NAME_JSON_UPDATE_MSG = "updateMsg";
    private static final String NAME_JSON_UPDATE_URL = "updateUrl";
    private static final String NAME_JSON_UPDATE_VERSION = "updateVersion";
    private static final String NAME_JSON_UPDATE_TYPE = "updateType";
    private static final String NAME_JSON_NOTICE_MSG = "msg";
    private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
    private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
    private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";
    private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";
    private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
    private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
    private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
    private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
    private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";
    private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
    private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
    private static final String NAME_JSON_FLOAT_Y = "floatY";
    private static final String NAME_JSON_FLOAT_WELFARESTATUS = "welfareStatus";
    private static final String NAME_JSON_FLOAT_ACTIVITYSTATUS = "activityStatus";
    private static final String NAME_JSON_FLOAT_BBSSTATUS = "bbsStatus";
    private static final String NAME_JSON_FLOAT_SHARESTATUS = "shareStatus";
    private static final String NAME_JSON_FLOAT_WELFAREQRCODE = "welfareQrcode";
    private static final String NAME_JSON_FLOAT_SHAREQRCODE = "shareQrcode";
    private static final String NAME_JSON_FLOAT_ACTIVITYURL = "activityUrl";
    private static final String NAME_JSON_FLOAT_BBSURL = "bbsUrl";
    private static final String NAME_JSON_FLOAT_SORT_CONFIG = "sort";
    private static final String NAME_JSON_FLOAT_SORT_BBS = "bbs";
    private static final String NAME_JSON_FLOAT_SORT_DOWNLOAD = "download";
    private static final String NAME_JSON_FLOAT_SORT_ACTIVITY = "activity";
    private static final String NAME_JSON_FLOAT_SORT_COUPON = "coupon";
    private static final String NAME_JSON_FLOAT_SORT_WX = "wx";
    private static final String NAME_JSON_FLOAT_REDDOT_CONFIG = "redDot";
    private static final String NAME_JSON_FLOAT_REDDOT_BBS = "bbs";
    private static final String NAME_JSON_FLOAT_REDDOT_ACTIVITY = "activity";
    private static final String NAME_JSON_FLOAT_REDDOT_NEWS = "news";
    private static final String NAME_JSON_FLOAT_REDDOT_GIFTS = "gift";
    private static final String NAME_JSON_FLOAT_REDDOT_DOWNLOAD = "download";
    private static final String NAME_JSON_LOGO_CONFIG = "logoConfig";
    private static final String NAME_JSON_LOGO_SHOWLOGO = "showLogo";
    private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
    private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";
    private static final String NAME_JSON_SHANYAN_CONFIG = "syConfig";
    private static final String NAME_JSON_CDKEY_CONFIG = "cdkeyConfig";
    private static final String NAME_JSON_CDKEY_IS_OPEN = "is_open";
    private static final String NAME_JSON_ROI_CONFIG = "roiConfig";
    private static final String NAME_JSON_ROI_STATE = "state";
    private static final String NAME_JSON_SHANYAN_STATE = "state";
    /**
     * Context given to the last init call; showRealNameAuthDialog casts it to Activity, so that
     * path needs init to have been called with an Activity.
     */
    private Context mContext;
    /**
     * Full response text including the outer wrapper, kept even when it has no "data" object;
     * empty until the first successful response.
     */
    private String initConfig = "";
    /**
     * Realname flags below stay false and rnUrl stays empty unless the response carries a
     * realnameConfig object.
     */
    private boolean isShowOnLogin = false;//是否在登录时显示实名认证
    private boolean isShowBeforePay = false;//是否在支付前显示实名认证
    private boolean isForceOnLogin = false;//是否登录时强制实名认证
    private boolean isForceOnPay = false;//是否支付时强制实名认证
    private String rnUrl = "";//实名认证接口链接地址
    /**
     * Set only through setFloatSide and read through getFloatSide; the side parsed from the
     * response is stored in floatConfig instead.
     */
    private int floatSide = 1;//浮标悬浮边
    private int floatY = 0;
    private boolean isShowFloat = true;//控制浮标主开关
    private boolean isShowGuest = true;//控制游客登录是否显示
    private boolean isShowLogo = false;//控制登录页面LOGO是否显示
    /**
     * Starts true and is switched off only when syConfig.state is present and not 1.
     */
    private boolean isShowShanYanLogin = true;//山延登录开关
    /**
     * True only when cdkeyConfig.is_open equals 1; any other number or a missing key leaves it
     * false.
     */
    private boolean cdkeyFeatureEnabled = false;//cdkey模块是否开启
    /**
     * Raw roiConfig.state string, passed through without parsing; empty when the section or key is
     * missing.
     */
    private String roiState = "";//roi上报开关
    //浮标平台功能开关
    private FloatConfig floatConfig;

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static InitConfigManager instance = null;

    public static InitConfigManager getInstance() {
        if (instance == null) {
            instance = new InitConfigManager();
        }
        return instance;
    }

    public String getInitConfig() {
        return initConfig;
    }

    /**
     * The FloatConfig is created once here, so getFloatConfig never returns null and every later
     * init mutates this same object rather than replacing it.
     */
    private InitConfigManager() {
        if (null == floatConfig) {
            floatConfig = new FloatConfig();
        }
    }

    /**
     * Sends the init request and parses the answer asynchronously; context is used both for the
     * request parameters and for every dialog shown from the callback.
     */
    public void init(final Context context) {
        mContext = context;
        Logger.printLog(TAG, " package manager request start init");
        // All parsing sits in this callback, so nothing below changes until the response arrives;
        // a null result leaves every field as it was.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                if (null != result){
                    // Stored before the "data" check, so getInitConfig returns the response even
                    // when parsing stops right after.
                    initConfig = result.toString();
                    Logger.printLog(TAG,"init success:" + initConfig);
                    try {
                        JSONObject dataJsonObj = result.optJSONObject(NAME_JSON_DATA);
                        // Without a "data" object no section is parsed and no dialog is shown.
                        if (null == dataJsonObj){
                            return;
                        }
                        Logger.printDebugLog(TAG,"dataJsonObj:" + dataJsonObj.toString());
                        //根据返回信息更新版本
                        JSONObject updateJsonObj = dataJsonObj.optJSONObject(NAME_JSON_UPDATE_CONFIG);
                        if (null != updateJsonObj){
                            String updateMsg = updateJsonObj.optString(NAME_JSON_UPDATE_MSG);
                            String updateUrl = updateJsonObj.optString(NAME_JSON_UPDATE_URL);
                            String updateVersion = updateJsonObj.optString(NAME_JSON_UPDATE_VERSION,"");
                            // A missing updateType falls back to UpdateConfig.UPDATE_TYPE_INNER; a
                            // missing version becomes "".
                            int updateType = updateJsonObj.optInt(NAME_JSON_UPDATE_TYPE, UpdateConfig.UPDATE_TYPE_INNER);
                            UpdateConfig config = new UpdateConfig();
                            config.setUpdateUrl(updateUrl);
                            config.setUpdateMsg(updateMsg);
                            config.setUpdateVersion(updateVersion);
                            config.setUpdateType(updateType);
                            Logger.printDebugLog(TAG,"updateMsg:" + updateMsg + ",updateUrl:" + updateUrl);
                            // Shown whenever updateConfig exists; this method compares no versions
                            // before showing the dialog.
                            new SQUpdateDialog(context, config).show();
                        }
                        //公告
                        JSONObject noticeJsonObj = dataJsonObj.optJSONObject(NAME_JSON_NOTICE_CONFIG);
                        if (null != noticeJsonObj){
                            Logger.printDebugLog(TAG,"[init] parse notice config");
                            String msg = noticeJsonObj.optString(NAME_JSON_NOTICE_MSG);
                            // An empty or missing msg shows no notice at all; the text is passed
                            // to the dialog only after show().
                            if (!TextUtils.isEmpty(msg)){
                                SQNoticeDialog dialog = new SQNoticeDialog(context);
                                dialog.show();
                                dialog.setNoticeMsg(msg);
                            }
                        }
                        //广告
                        JSONObject splashJsonObj = dataJsonObj.optJSONObject(NAME_JSON_SPLASH_CONFIG);
                        if (null != splashJsonObj){
                            Logger.printDebugLog(TAG,"[init] parse splash config");
                            // Only an isShowSplash of exactly 1 shows the splash; showTime
                            // defaults to 3000 (3*1000) when absent, and tips becomes "" when
                            // absent.
                            boolean isShowSplash = splashJsonObj.optInt(NAME_JSON_SPLASH_ISSHOWSPLASH,0)==1;
                            long showTime = splashJsonObj.optLong(NAME_JSON_SPLASH_SHOWTIME,3*1000);
                            String tips = splashJsonObj.optString(NAME_JSON_SPLASH_SPLASHTIPS);
                            if (isShowSplash){
                                //显示广告
                                ArrayList<String> list = new ArrayList<>();
                                JSONArray splashMsgs = splashJsonObj.optJSONArray(NAME_JSON_SPLASH_SPLASHMSGS);
                                // Blank entries are dropped, and a missing array gives none, so
                                // the splash view may receive an empty list.
                                for (int j = 0; splashMsgs != null && j < splashMsgs.length(); j++) {
                                    String strMsg = splashMsgs.optString(j);
                                    if (!TextUtils.isEmpty(strMsg)) {
                                        list.add(strMsg);
                                    }
                                }
                                SQSplashView splashView = new SQSplashView(context);
                                splashView.setSplashTime(showTime);
                                splashView.setMsgs(list);
                                splashView.setTips(tips);
                                // The view is new, so this check normally passes and the splash is
                                // shown once per init.
                                if (!splashView.isShowing()){
                                    splashView.show();
                                }
                            }
                        }
                        //实名认证
                        JSONObject realNameJsonObj = dataJsonObj.optJSONObject(NAME_JSON_REALNAME_CONFIG);
                        if (null != realNameJsonObj) {
                            Logger.printDebugLog(TAG, "[init] parse realname config");
                            // showOnLogin defaults to 1 while every other flag defaults to 0; e.g.
                            // an empty realnameConfig {} gives isShowOnLogin true, the other three
                            // false and rnUrl "".
                            isShowOnLogin = (realNameJsonObj.optInt(NAME_JSON_REALNAME_SHOWONLOGIN, 1) == 1);
                            isShowBeforePay = (realNameJsonObj.optInt(NAME_JSON_REALNAME_SHOWBEFOREPAY, 0) == 1);
                            isForceOnLogin = (realNameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONLOGIN, 0) == 1);
                            isForceOnPay = (realNameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONPAY, 0) == 1);
                            rnUrl = realNameJsonObj.optString(NAME_JSON_REALNAME_REALNAMEURL, "");
                            Logger.printDebugLog(TAG, "parse realname, isShowOnLogin:" + isShowOnLogin
                                    + ",isShowBeforePay:" + isShowBeforePay
                                    + ",isForceOnLogin:" + isForceOnLogin
                                    + ",isForceOnPay:" + isForceOnPay
                                    + ",rnUrl:" + rnUrl);
                        }
                        //浮标配置
                        JSONObject floatJsonObj = dataJsonObj.optJSONObject(NAME_JSON_FLOAT_CONFIG);
                        if (null != floatJsonObj) {
                            Logger.printDebugLog(TAG, "[init] parse float config");
                            // With an empty floatConfig {} the float is shown on side 1 at y 0
                            // with welfare, activity, BBS and share entries hidden and all four
                            // URLs "".
                            floatConfig.setShowFloat((floatJsonObj.optInt(NAME_JSON_FLOAT_ISSHOWFLOAT, 1) == 1));
                            floatConfig.setFloatSide(floatJsonObj.optInt(NAME_JSON_FLOAT_SIDE, 1));
                            floatConfig.setFloatY(floatJsonObj.optInt(NAME_JSON_FLOAT_Y, 0));
                            floatConfig.setFloatShowWelfares((floatJsonObj.optInt(NAME_JSON_FLOAT_WELFARESTATUS, 0) == 1));
                            floatConfig.setFloatShowActivity((floatJsonObj.optInt(NAME_JSON_FLOAT_ACTIVITYSTATUS, 0) == 1));
                            floatConfig.setFloatShowBBS((floatJsonObj.optInt(NAME_JSON_FLOAT_BBSSTATUS, 0) == 1));
                            floatConfig.setFloatShowShare((floatJsonObj.optInt(NAME_JSON_FLOAT_SHARESTATUS, 0) == 1));
                            String welfareQrcode = floatJsonObj.optString(NAME_JSON_FLOAT_WELFAREQRCODE, "");
                            String shareQrcode = floatJsonObj.optString(NAME_JSON_FLOAT_SHAREQRCODE, "");
                            String activityUrl = floatJsonObj.optString(NAME_JSON_FLOAT_ACTIVITYURL, "");
                            String bbsUrl = floatJsonObj.optString(NAME_JSON_FLOAT_BBSURL, "");
                            floatConfig.setFloatWalfaresQRcodeUrl(welfareQrcode);
                            floatConfig.setFloatShareQrcodeUrl(shareQrcode);
                            floatConfig.setFloatActivityUrl(activityUrl);
                            floatConfig.setFloatBbsUrl(bbsUrl);
                            //解析浮标顺序
                            JSONObject sortJsonObj = floatJsonObj.optJSONObject(NAME_JSON_FLOAT_SORT_CONFIG);
                            // Runs after the status flags above, so any key present in "sort"
                            // overrides them; e.g. bbsStatus 1 with sort {"bbs":""} ends with BBS
                            // hidden and an empty BBS URL.
                            sortFloatIndex(sortJsonObj);
                            //红点配置
                            JSONObject redDotJsonObj = floatJsonObj.optJSONObject(NAME_JSON_FLOAT_REDDOT_CONFIG);
                            // Red-dot parsing comes last in this section and only ever turns dots
                            // on, apart from the gift dot on a parse error.
                            parseRedDotData(redDotJsonObj);
                        }
                        //由配置文件game.cfg 读取是否加载浮标的开关
                        Properties prop = SDKUtil.readPropertites(context, "game.cfg");
                        String switchFloatView = prop.getProperty("SDK_CONFIG_FLOATVIEW_IS_SHOW", "1");
                        Logger.i("sdk local config isShowFloat ： " + switchFloatView);
                        if ("0".equals(switchFloatView)){
                            floatConfig.setShowFloat(false);
                        }
                        //游客配置
                        JSONObject guestJsonObject = dataJsonObj.optJSONObject(NAME_JSON_GUEST_CONFIG);
                        if (null != guestJsonObject){
                            Logger.printDebugLog(TAG, "[init] parse guest config");
                            isShowGuest = (guestJsonObject.optInt(NAME_JSON_GUEST_SHOWGUEST, 1) == 1);
                            // The guest flag is also pushed to AccountManager, which is where
                            // login screens read it; showGuest defaults to 1.
                            AccountManager.getInstance().setGuestModel(isShowGuest);
                        }
                        //logo配置
                        JSONObject logoJsonObject = dataJsonObj.optJSONObject(NAME_JSON_LOGO_CONFIG);
                        if (null != logoJsonObject){
                            Logger.printDebugLog(TAG, "[init] parse logo config");
                            isShowLogo = logoJsonObject.optInt(NAME_JSON_LOGO_SHOWLOGO, 0) == 1;
                            // Like the guest flag, the logo flag is handed to AccountManager;
                            // showLogo defaults to 0, so a bare logoConfig hides the logo.
                            AccountManager.getInstance().setLogoModel(isShowLogo);
                        }

                        //CDKEY 配置
                        JSONObject cdkeyJsonObject = dataJsonObj.optJSONObject(NAME_JSON_CDKEY_CONFIG);
                        if (null != cdkeyJsonObject){
                            Logger.printDebugLog(TAG, "[init] parse cdkey config");
                            cdkeyFeatureEnabled = cdkeyJsonObject.optInt(NAME_JSON_CDKEY_IS_OPEN, 0) == 1;
                        }

                        //roi 配置
                        JSONObject roiJsonObject = dataJsonObj.optJSONObject(NAME_JSON_ROI_CONFIG);
                        if (null != roiJsonObject){
                            Logger.printDebugLog(TAG, "[init] parse roi config");
                            roiState = roiJsonObject.optString(NAME_JSON_ROI_STATE, "");
                        }
                        //山延登录
                        JSONObject shanyanJsonObject = dataJsonObj.optJSONObject(NAME_JSON_SHANYAN_CONFIG);
                        if (null != shanyanJsonObject){
                            Logger.printDebugLog(TAG, "[init] parse shanyan config");
                            // 1开启 0 关闭  默认为开启模式
                            isShowShanYanLogin = shanyanJsonObject.optInt(NAME_JSON_SHANYAN_STATE, 1) == 1;
                            if (!isShowShanYanLogin){
                                // Only disables third-party login support; a state of 1 does not
                                // re-enable it if an earlier call turned it off.
                                ThirdLoginManager.getInstance().setSupport(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                // On failure only a log line is written; every field keeps its current value and
                // no dialog is shown.
                Logger.e("SDK get Init Config failed! error:" + msg);
            }
        };

        // Request body: app package and version, device id, SDK version string, game ids and
        // publish platform from UserInformation.
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", CommonUtils.getVersionCode(context));
        params.put("versionName", CommonUtils.getVersionName(context));
        params.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        params.put("sdkVersion", "3.21.1");
        params.put("gameId", UserInformation.getInstance().getData_game_id());
        params.put("cGameId",UserInformation.getInstance().getData_c_game_id());
        params.put("referer",UserInformation.getInstance().getData_publish_platform());
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
        // A fresh HttpRequestEntity supplies the referer and ad parameters; the casts require
        // those entries to be Strings or null.
        String referParam = (String) httpRequestEntity.get("REFERER_PARAM");
        String adParam =  (String)httpRequestEntity.get("AD_PARAM");
        params.put("referParams", referParam);
        params.put("adParams",adParam);
        // The endpoint is looked up by the name "INIT_URL"; the last RequestModel argument is
        // false as given, and the result arrives in dataCallback above.
        DoRequestUtils.doRequest(context, dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("INIT_URL"), context, params,false));
    }

    /**
     * Maps one sort key to a float menu position by writing index + 4 into the matching
     * FloatMenuItem static field; e.g. names bbs then wx give BBS 4 and WX 5. BBS, activity and
     * download visibility follow whether their URL is non-empty, while coupon and wx are always
     * shown. Unknown keys change nothing but still use up a position.
     */
    private void resetFloatIndex(JSONObject jsonObj, String key, int index) {
        if (key.equals(NAME_JSON_FLOAT_SORT_BBS)) {
            String bbsUrl = jsonObj.optString(NAME_JSON_FLOAT_SORT_BBS, "");
            FloatMenuItem.FLOAT_MENU_INDEX_BBS = index + 4;
            floatConfig.setFloatShowBBS(!TextUtils.isEmpty(bbsUrl));
            floatConfig.setFloatBbsUrl(bbsUrl);
        }

        if (key.equals(NAME_JSON_FLOAT_SORT_DOWNLOAD)) {
            String downloadUrl = jsonObj.optString(NAME_JSON_FLOAT_SORT_DOWNLOAD, "");
            FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD = index + 4;
            // Only the download visibility is set here; the download URL itself is not stored in
            // floatConfig.
            floatConfig.setFloatShowDownload(!TextUtils.isEmpty(downloadUrl));
        }

        if (key.equals(NAME_JSON_FLOAT_SORT_ACTIVITY)) {
            String activityUrl = jsonObj.optString(NAME_JSON_FLOAT_SORT_ACTIVITY, "");
            FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE = index + 4;
            floatConfig.setFloatShowActivity(!TextUtils.isEmpty(activityUrl));
            floatConfig.setFloatActivityUrl(activityUrl);
        }

        if (key.equals(NAME_JSON_FLOAT_SORT_COUPON)) {
            String couponUrl = jsonObj.optString(NAME_JSON_FLOAT_SORT_COUPON, "");
            FloatMenuItem.FLOAT_MENU_INDEX_FULI = index + 4;
            // The coupon URL is stored as the welfare QR code URL, so the sort section replaces
            // the welfareQrcode value parsed earlier.
            floatConfig.setFloatShowWelfares(true);
            floatConfig.setFloatWalfaresQRcodeUrl(couponUrl);
        }

        if (key.equals(NAME_JSON_FLOAT_SORT_WX)) {
            String wxUrl = jsonObj.optString(NAME_JSON_FLOAT_SORT_WX, "");
            FloatMenuItem.FLOAT_MENU_INDEX_WX = index + 4;
            floatConfig.setFloatShowWX(true);
            floatConfig.setFloatWXUrl(wxUrl);
        }
    }

    /**
     * Last red-dot values received from the server; null until parseRedDotData runs with a
     * non-null object, and written to preferences by updateRedDotRecord.
     */
    String bbs_rd_cfg;
    String download_rd_cfg;
    String activity_rd_cfg;
    String news_rd_cfg;
    String gift_rd_cfg;

    /**
     * Lights a dot when the server value is non-empty and differs from the value last saved for
     * that menu. Dots are never cleared here, so a dot lit by an earlier init stays on. The gift
     * value must also parse as a non-zero int; e.g. "0" gives no dot, "12" with saved "12" gives
     * no dot, "12" with saved "9" lights it.
     */
    private void parseRedDotData(JSONObject redDotJsonObj) {
        try {
            if (null == redDotJsonObj)
                return;
            // Stops early on null, so the five fields keep whatever an earlier init stored.
            Logger.i("\nredDotJsonObj:" + redDotJsonObj.toString());
            bbs_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_BBS, "");
            activity_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_ACTIVITY, "");
            news_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_NEWS, "");
            gift_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_GIFTS, "");
            download_rd_cfg = redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_DOWNLOAD, "");

            Logger.d("\nbbs_rd_cfg:" + bbs_rd_cfg + "\n");
            Logger.d("activity_rd_cfg:" + activity_rd_cfg + "\n");
            Logger.d("news_rd_cfg:" + news_rd_cfg + "\n");
            Logger.d("gift_rd_cfg:" + gift_rd_cfg + "\n");
            Logger.d("download_rd_cfg:" + download_rd_cfg + "\n");

            if (!TextUtils.isEmpty(bbs_rd_cfg) && !bbs_rd_cfg.equals(ApplicationPrefUtils.getString(mContext, "KEY_REDDOT_BBS_INFO", "")))
            {
                floatConfig.setFloatShowBBSRedDot(true);
            }
            if (!TextUtils.isEmpty(download_rd_cfg) && !download_rd_cfg.equals(ApplicationPrefUtils.getString(mContext, "KEY_REDDOT_DOWNLOAD_INFO", ""))) {
                floatConfig.setFloatShowDownloadRedDot(true);
            }
            if (!TextUtils.isEmpty(activity_rd_cfg) && !activity_rd_cfg.equals(ApplicationPrefUtils.getString(mContext, "KEY_REDDOT_ACTIVITY_INFO", ""))) {
                floatConfig.setFloatShowActivityRedDot(true);
            }
            if (!TextUtils.isEmpty(news_rd_cfg) && !news_rd_cfg.equals(ApplicationPrefUtils.getString(mContext, "KEY_REDDOT_NEWS_INFO", ""))) {
                floatConfig.setFloatShowNewsRedDot(true);
            }
            // Integer.parseInt throws on a non-numeric gift value; because this check is last, the
            // dots set above stay on when that happens.
            if (!TextUtils.isEmpty(gift_rd_cfg) && Integer.parseInt(gift_rd_cfg) != 0 && !gift_rd_cfg.equals(ApplicationPrefUtils.getString(mContext, "KEY_REDDOT_GIFTID", ""))) {
                Logger.d("有最新礼包！");
                floatConfig.setFloatShowGiftRedDot(true);
            }
        } catch (Exception e) {
            // A parse failure switches off only the gift dot and leaves the other dots as they
            // were.
            floatConfig.setFloatShowGiftRedDot(false);
            Logger.e("红点解析异常！请检查数据格式");
            e.printStackTrace();
        }
    }

    /**
     * Walks the sort object's keys in the order names() returns them and hands each key with its
     * position to resetFloatIndex. A null object changes nothing. An empty object has no names, so
     * names() gives null and the resulting exception is caught, also changing nothing.
     */
    private void sortFloatIndex(JSONObject sortJsonObj) {
        try {
            if (null == sortJsonObj){
                return;
            }
            int index = 0;
            JSONArray array = sortJsonObj.names();
            while (index < array.length()){
                String key = sortJsonObj.names().get(index).toString();
                resetFloatIndex(sortJsonObj, key, index);
                index += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFloatSide(){
        return floatSide;
    }

    public void setFloatSide(int floatSide){
        this.floatSide = floatSide;
    }

    public int getFloatY(){
        return floatY;
    }

    /**
     * Returns this class's own field, which init does not touch; the server and game.cfg switch
     * end up in getFloatConfig() instead.
     */
    public boolean isShowFloat(){
        return isShowFloat;
    }

    public FloatConfig getFloatConfig(){
        return floatConfig;
    }

    public boolean isShowShanYanLogin() {
        return isShowShanYanLogin;
    }

    /**
     * Returns true when it opens or schedules the realname page, false otherwise.
     * PayManager.isGoPay is set to !isByLogin before any check, so it changes even when false is
     * returned. The login path opens at once with isForce from isForceOnLogin. The pay path opens
     * 1000 ms later on the main looper with isForceOnPay. E.g. a minor with isShowBeforePay true
     * and isByLogin false gets true now and the page a second later. Adults always get false.
     */
    public boolean showRealNameAuthDialog(boolean isByLogin, SQWebviewDialog.DialogDismissCallback dismissCallback){
        // An empty server URL is replaced by the "SDK_REALNAME_URL" entry and kept in rnUrl, so
        // later calls reuse it.
        if (TextUtils.isEmpty(rnUrl)){
            //如果没有获取到实名认证地址，则直接使用默认地址
            rnUrl = UrlManager.getInstance().getUrlByName("SDK_REALNAME_URL");
        }
        // Needs a current user object in UserInformation; only non-adults are sent to the realname
        // page.
        boolean isAdult = UserInformation.getInstance().getmUser().isAdult();
        PayManager.getInstance().isGoPay = !isByLogin;
        if (isByLogin && isShowOnLogin) {
            if (!isAdult) {// if user is minor, must use realname auth
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForce", isForceOnLogin);
                UrlManager.getInstance().startWebView((Activity) mContext,
                        UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl), "", bundle);
                return true;
            }
            return false;
        } else if (!isByLogin && isShowBeforePay) {
            if (!isAdult) {// if user is minor, must use realname auth
                // The delayed task reads isForceOnPay and rnUrl when it runs, not when it is
                // posted.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isForce", isForceOnPay);
                        UrlManager.getInstance().startWebView((Activity) mContext,
                                UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl),"",bundle);
                    }
                },1000 );
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isCdkeyFeatureEnabled() {
        return cdkeyFeatureEnabled;
    }

    public String getRoiState() {
        return roiState;
    }

    /**
     * Saves the current red-dot value for the tapped menu so the next init does not light that dot
     * again for the same value. menuId is compared with FloatMenuItem's static indexes, which
     * resetFloatIndex may reassign, so callers must pass ids from those same fields. An id that
     * matches none saves nothing, and a field still null from no red-dot data is passed to
     * setString as null.
     */
    public void updateRedDotRecord(int menuId){
        if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_GIFT) {//礼包
            ApplicationPrefUtils.setString(mContext,"KEY_REDDOT_GIFTID",gift_rd_cfg);
        } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE) {//新闻
            ApplicationPrefUtils.setString(mContext,"KEY_REDDOT_NEWS_INFO",news_rd_cfg);
        } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
            ApplicationPrefUtils.setString(mContext,"KEY_REDDOT_ACTIVITY_INFO",activity_rd_cfg);
        } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
            ApplicationPrefUtils.setString(mContext,"KEY_REDDOT_BBS_INFO",bbs_rd_cfg);
        } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {
            ApplicationPrefUtils.setString(mContext,"KEY_REDDOT_DOWNLOAD_INFO",download_rd_cfg);
        }
    }
}
