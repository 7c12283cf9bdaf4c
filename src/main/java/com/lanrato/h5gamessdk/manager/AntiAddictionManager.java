/*
 * Runs the SDK's real-name checks and anti-addiction prompts from one shared singleton.
 * startAuthPush uses a Timer to call requestAuthController one second after it starts and then
 * every AUTH_CONFIG_TIME_INTERVAL seconds. Each control response is read field by field and may
 * open the gift-tips, real-name or anti-addiction dialog; each dialog is built once and reused.
 * realNameAuthRequest sends the entered name and ID card and stores the returned app_pst and xncd
 * in preferences, which the next auth request and control request read back. A per-account flag
 * records whether the current account has been polled; cancelAuthConfigTimerTask clears that flag
 * along with the task.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQGiftTipsAuthDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.lanrato.h5gamessdk.view.SQTipsToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AntiAddictionManager {

    /**
     * Appended after xncd and the second-level timestamp, then hashed with MD5 to form the atsin
     * sign parameter of the control request.
     */
    private static final String KEY_ANTI_ADDCTION_API = "YOUR_ANTI_ADDICTION_API_KEY";
    /**
     * Created on the first getInstance call and kept for the process lifetime, so dialog
     * references and the timer state below are shared by all callers.
     */
    private static AntiAddictionManager instance;
    //定义一个防沉迷弹出页面 是否弹出过 标记
    private boolean isShowRealNameAuthDialog = false;
    /**
     * Set to true just before the xfcn branch opens the time-limit dialog.
     */
    private boolean isShowTimeLimitDialog = false;
    /**
     * Only the value 1 is ever stored. A missing entry means the account has not been polled since
     * the last cancel, and that is sent as ruif=1.
     */
    private Map<String, Integer> reqCtrFlagByAccountMap = Collections.synchronizedMap(new HashMap<String, Integer>()); //记录每个账号是否已请求过防沉迷控制接口，请求后置为1
    /**
     * Overwritten at the start of every requestAuthController call. cancelAuthConfigTimerTask uses
     * it to know which account's flag to remove.
     */
    private String mCurrentLoginAccount = ""; //当前登录的账号

    /**
     * One named Timer thread runs the periodic control requests. startAuthPush replaces it with an
     * unnamed Timer only if it has become null.
     */
    private Timer timer = new Timer("sdk_addiction_auth");
    /**
     * Stops startAuthPush from scheduling a second task. Only cancelAuthConfigTimerTask sets it
     * back to false.
     */
    private boolean isAuthConfigTimerRunning = false;

    private TimerTask authConfigTimerTask;

    private SQRealNameDialog realNameDialog;
    private SQAntiAddictionDialog antiAddictionDialog;
    private SQGiftTipsAuthDialog giftTipsAuthDialog;

    /**
     * Given in seconds and multiplied by 1000 when scheduling, so 5 * 60 = 300 s becomes a 300000
     * ms period.
     */
    private static final int AUTH_CONFIG_TIME_INTERVAL = 5 * 60;        // 防沉迷配置接口周期性查询时间（单位：秒）

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * 同一账号是否第一次请求反沉迷控制接口
     *
     * @param account 当前反沉迷接口请求账号
     * @return boolean
     */
    private boolean isAccountFirstRequestAntiAddictionCtr(String account) {
        // Returns true when there is no entry, the entry is null, or it is below 1. Example: on
        // the first poll there is no entry, so it returns true and ruif=1 is sent; the map then
        // holds 1, so later polls send 0.
        return !reqCtrFlagByAccountMap.containsKey(account)
                || reqCtrFlagByAccountMap.get(account) == null
                || reqCtrFlagByAccountMap.get(account) < 1;
    }

    private void reportGiftAuthEvent(String eventName) {
        // The SDK context is cast to Activity, so it must be an Activity or the cast throws
        // ClassCastException.
        DataReportManager.getInstance().reportFloatClickEvent(
                (Activity) SDKAppManager.getInstance().getContext(), eventName);
    }

    /**
     * 取消注册防沉迷周期定时任务
     */
    public void cancelAuthConfigTimerTask() {
        // Cancelling the task stops later polls but leaves the Timer itself alive, so
        // startAuthPush can schedule a new task on it.
        if (authConfigTimerTask != null) {
            Logger.w("AuthConfigTimerTask is cancel! ");
            authConfigTimerTask.cancel();
            authConfigTimerTask = null;
            isAuthConfigTimerRunning = false;
        }

        if (reqCtrFlagByAccountMap != null) {
            // Removing the flag makes the next control request for this account send ruif=1 again,
            // as if it were the first request.
            reqCtrFlagByAccountMap.remove(mCurrentLoginAccount);
        }
    }

    /**
     * 实名认证接口
     *
     * @param needSendCoupon       实名认证是否需要发送对应的优惠券
     * @param name                 真实姓名
     * @param idcard               身份证号
     * @param realNameAuthCallBack 实名认证回调，主要处理认证成功、失败，或者优惠券发放成功
     */
    public void realNameAuthRequest(final Context context, boolean needSendCoupon, String name, String idcard,
                                    final SQRealNameDialog.RealNameAuthCallBack realNameAuthCallBack) {
        // With no context the method returns without calling any method of realNameAuthCallBack.
        if (context == null) {
            return;
        }
        Logger.i("realNameAuthRequest needSendCoupon:" + needSendCoupon);
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                // A null response ends the call without reporting success or failure.
                if (jsonObject != null) {
                    Logger.i("realNameAuthRequest success:" + jsonObject.toString());
                    // optInt returns 0 when code is missing, so a response without a code takes
                    // the failure branch.
                    int code = jsonObject.optInt("code");
                    //如果code=105 当做正常认证成功处理
                    String msg = jsonObject.optString("msg", "");
                    if (code == 1 || code == 105) {
                        //实名认证成功回调
                        realNameAuthCallBack.authSuccess(msg);
                        //优惠券是否发送成功回调
                        try {
                            // authSuccess has already been called at this point. If data is
                            // missing, the resulting exception is caught here, which skips only
                            // storing the tokens and the coupon callback.
                            JSONObject data = jsonObject.optJSONObject("data");
                            String appPst = data.optString("app_pst");
                            String xNcd = data.optString("xncd");
                            // The stored app_pst is sent by the next realNameAuthRequest. The
                            // stored xncd is sent by requestAuthController and used in its sign.
                            ApplicationPrefUtils.setString(context, "app_pst", appPst);
                            ApplicationPrefUtils.setString(context, "xncd", xNcd);
                            //1 成功 0失败
                            String sendRes = data.optString("send_res", "0");
                            // send_res defaults to "0", so only an explicit "1" reports that the
                            // coupon was sent.
                            if ("1".equals(sendRes)) {
                                //优惠券发放成功回调
                                realNameAuthCallBack.couponSendSuccess("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        //实名认证失败回调
                        Logger.e("实名认证失败：" + msg);
                        realNameAuthCallBack.authFail(msg);
                    }
                }
            }

            @Override
            public void callbackError(String err) {
                // A network error is reported as a failure, so the dialog stays open for a retry.
                Logger.e("实名认证失败：" + err);
                // Errors take the same authFail path as a rejected response, with the error text
                // as the message.
                realNameAuthCallBack.authFail(err);
            }
        };

        // Holds the value saved by the last successful verification, or the default when none was
        // saved.
        String appPst = ApplicationPrefUtils.getString(context, "app_pst", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        map.put("st", 1);
        // The name and ID number pass through EncUtil.enc before they go into the request; the
        // other fields are sent as they are.
        map.put("name", EncUtil.enc(name));
        map.put("idcard", EncUtil.enc(idcard));
        map.put("app_pst", appPst);
        map.put("callback", "");
        map.put("platform_id", 11);
        map.put("game_id", UserInformation.getInstance().getData_game_id());
        map.put("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        map.put("sdkVersion", "3.21.1");
        // "1" asks the server to send the verification coupon; otherwise an empty value is sent.
        map.put("from", needSendCoupon ? "1" : "");
        DoRequestUtils.doRequestWithShortTimeout(context, callback, new RequestModel(UrlManager.getInstance().getUrlByName("URL_REALNAME_AUTH"), context, map, true));
    }

    /**
     * 游戏内控制请求
     */
    public void requestAuthController(final Context context) {
        Logger.i("requestAuthController() ...");
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                if (jsonObject == null)
                    return;

                String strJsonObj = jsonObject.toString();
                Logger.i("requestAuthController success:" + strJsonObj);

                try {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    final String tip = data.optString("tip");         //弹窗tip
                    // Only "1" and "2" open the gift-tips dialog; showGiftTipsAuthDialog logs and
                    // ignores any other value.
                    final String giftTipsType = data.optString("tip_type", "");     //礼包提示类型（tip_type）：1=未实名认证提示； 2=已实名认证提示
                    String smerr = data.optString("smerr");         //实名认证错误信息
                    String ftsm = data.optString("ftsm");           //是否首次弹出实名认证
                    String xwsm = data.optString("xwsm");           //游戏中途需要实名认证弹框
                    String xfcn = data.optString("xfcn");           //是否需要弹出防沉迷弹框
                    String swtxt = data.optString("swtxt");         //连大标题（规则）
                    String swcot = data.optString("swcot");         //连大内容（规则）
                    String swal = data.optString("swal");           //连大底部（规则）
                    String userInfo = data.optString("usrif", "");  //用户是否实名认证和是否成年标识
                    //优先解析是否获取到实名认证和防沉迷标识信息 1-已认证； 0-未认证
                    boolean setShowRealNameForce = false;
                    // usrif is a JSON object stored as a string. A missing rena or adlt defaults
                    // to 1, so only an explicit 0 opens a dialog. rena=0 opens state 103 and,
                    // failing that, adlt=0 opens state 203; ccls=0 only sets a flag that is
                    // applied at the end.
                    if (!TextUtils.isEmpty(userInfo)) {
                        try {
                            JSONObject userInfoJson = new JSONObject(userInfo);
                            int rena = userInfoJson.optInt("rena", 1);
                            int adlt = userInfoJson.optInt("adlt", 1);
                            setShowRealNameForce = userInfoJson.optInt("ccls", 1) == 0;
                            if (rena == 0) {
                                showRealNameAuthDialog(103, null);
                            } else if (adlt == 0) {
                                showAntiAddictionDialog(203, swtxt, swcot, swal, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //tip为1优先展示
                    if ("1".equals(tip)) {
                        showGiftTipsAuthDialog(giftTipsType, new SQGiftTipsAuthDialog.DialogCallback() {
                            @Override
                            public void onConform() {
                                reportGiftAuthEvent("37sdk-shimingfuli-get");
                                isShowRealNameAuthDialog = true;
                                // tip_type "1" gives state 106 and any other value gives 105, so
                                // "2" maps to 105.
                                int state = !"1".equals(giftTipsType) ? 105 : 106;
                                showRealNameAuthDialog(state, new SQRealNameDialog.DialogDismissCallback() {
                                    @Override
                                    public void onDismiss(int action, String tip) {
                                        // action 0 means the dialog was closed, 1 means
                                        // verification succeeded and 2 means it failed. Only type
                                        // "2" opens the gift web page on success, and only type
                                        // "1" shows the toast on failure.
                                        switch (action) {
                                            case 0:
                                                //实名认证弹出取消触发
                                                reportGiftAuthEvent("37sdk-shimingrenzheng-close");
                                                break;
                                            case 1:
                                                reportGiftAuthEvent("37sdk-shimingrenzheng-success");
                                                //实名认证弹出确定触发
                                                if ("2".equals(giftTipsType)) {
                                                    String url = UrlManager.getInstance().getFloatViewURL(context, 2);
                                                    // Adds the giftid parameter to the float-view URL
                                                    // before it is opened in the web view.
                                                    url += ("&giftid=sm");
                                                    UrlManager.getInstance().startWebView(SDKAppManager.getInstance().getContext(),
                                                            url, "实名礼包", new Bundle());
                                                }

                                                break;
                                            case 2:
                                                //实名认证弹出失败触发
                                                if ("1".equals(giftTipsType)) {
                                                    SQTipsToast.show(context);
                                                }
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                //实名认证提示dialog点关闭触发
                                reportGiftAuthEvent("37sdk-shimingfuli-close");
                            }
                        });
                    } else {
                        // smerr is checked before ftsm, xwsm and xfcn. Its two branches return at
                        // once, so the setShowRealNameForce step below is skipped for them even if
                        // ccls was 0.
                        if ("1".equals(smerr)) {
                            isShowRealNameAuthDialog = true;
                            showRealNameAuthDialog(107, null);
                            return;
                        } else if ("2".equals(smerr)) {
                            isShowRealNameAuthDialog = true;
                            showRealNameAuthDialog(108, null);
                            return;
                        } else if ("1".equals(ftsm)) {  //是否首次弹出实名认证
                            isShowRealNameAuthDialog = true;
                            showRealNameAuthDialog(101, null);
                        } else if ("1".equals(xwsm)) {
                            isShowRealNameAuthDialog = true;
                            showRealNameAuthDialog(102, null);
                        } else if ("1".equals(xfcn)) {
                            isShowTimeLimitDialog = true;
                            showAntiAddictionDialog(202, swtxt, swcot, swal, null);
                        }
                    }
                    // Applied after the dialogs above have been shown, because
                    // setShowRealNameForce does nothing until realNameDialog has been created.
                    if (setShowRealNameForce) {
                        setShowRealNameForce(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackError(String err) {
                Logger.e("防沉迷配置请求失败：" + err);
            }
        };

        String xNcd = ApplicationPrefUtils.getString(context, "xncd", "");
        String gXId = ApplicationPrefUtils.getString(context, "gxid", "");
        // Integer division drops the milliseconds, for example 12345678 ms becomes "12345".
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        mCurrentLoginAccount = UserInformation.getInstance().getmUser().getLogin_account();
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_account", mCurrentLoginAccount);
        params.put("xncd", xNcd);
        params.put("platform_id", 11);
        params.put("game_id", UserInformation.getInstance().getData_game_id());
        params.put("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        params.put("sub_game_num", UserInformation.getInstance().getData_fx_c_game_id());
        params.put("game_server_id", DataReportManager.getInstance().getServerId() + "");
        params.put("game_server_name", DataReportManager.getInstance().getServerName() + "");
        params.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        params.put("sdkVersion", "3.21.1");
        params.put("time_stamp", timeStamp);//秒级时间戳字符串
        params.put("is_client", 1);//客户端调用就传1
        DeviceInfo deviceInfo = new DeviceInfo();
        params.put("hjdata", deviceInfo.getDeviceInfo());
        params.put("gxid", gXId);
        params.put("iadr", 0);
        params.put("sqlg", AccountManager.getInstance().isShowLogo() ? 1 : 0);
        //登陆返回的xncd+时间戳+key  Md5运算一次
        String sign = xNcd + timeStamp + KEY_ANTI_ADDCTION_API;
        // The same timeStamp string is sent as time_stamp and used in the sign, so both values
        // must come from this one computation.
        String atsin = CommonUtils.getMd5EncryptionStr(sign);
        params.put("atsin", atsin);
        //同一账号首次调用防沉迷控制接口传1，否则传0
        if (isAccountFirstRequestAntiAddictionCtr(mCurrentLoginAccount)) {
            params.put("ruif",  1);
        } else {
            params.put("ruif",  0);
        }

        //其他参数
        params.put("referer", UserInformation.getInstance().getData_referer());
        params.put("referer_param", UserInformation.getInstance().getData_referer_param());
        params.put("ad_param", UserInformation.getInstance().getData_adparam());
        params.put("ad_type", UserInformation.getInstance().getData_adtype());
        params.put("bid", UserInformation.getInstance().getData_adbid());
        params.put("lid", "");

        // The request runs asynchronously, and the flag below is set right after it is issued. A
        // request that fails still counts as made, so the next poll sends ruif=0.
        DoRequestUtils.doRequest(context, callback, new RequestModel(UrlManager.getInstance().getUrlByName("URL_ANTI_ADDICTION_PUSH"), context, params, false));

        if (reqCtrFlagByAccountMap != null) {
            reqCtrFlagByAccountMap.put(mCurrentLoginAccount, 1);
        }
    }

    /**
     * 是否强制用户实名认证
     *
     * @param isShow 是否显示
     */
    public void setShowRealNameForce(boolean isShow) {
        // Nothing happens if the real-name dialog has never been created.
        if (realNameDialog != null) {
            realNameDialog.setForce(isShow);
        }
    }

    public void showAntiAddictionDialog(int state, String contentTitle, String content, String conBack,
                                        SQAntiAddictionDialog.DialogDismissCallback listener) {
        // The dialog is built once from the SDK context and reused. Content is set even when it is
        // already showing, so a later call replaces the title, content, state and listener in
        // place.
        if (antiAddictionDialog == null) {
            antiAddictionDialog = new SQAntiAddictionDialog(SDKAppManager.getInstance().getContext());
        }
        if (!antiAddictionDialog.isShowing()) {
            antiAddictionDialog.show();
        }
        antiAddictionDialog.setTitle(contentTitle);
        antiAddictionDialog.setContent(content);
        antiAddictionDialog.setDesc(conBack);
        antiAddictionDialog.setState(state);
        antiAddictionDialog.setDismissListn(listener);
    }

    public void showAntiAddictionTipsConformDialog(String bottomDesc) {
        // State 201 with an empty title and content; only the bottom text is shown.
        showAntiAddictionDialog(201, "", "", bottomDesc, null);
    }

    public void showGiftTipsAuthDialog(String giftTipsType, SQGiftTipsAuthDialog.DialogCallback callback) {
        // For any type other than "1" or "2" nothing is shown and the callback is never invoked.
        if ("1".equals(giftTipsType) || "2".equals(giftTipsType)) {
            if (giftTipsAuthDialog == null) {
                giftTipsAuthDialog = new SQGiftTipsAuthDialog(SDKAppManager.getInstance().getContext());
            }
            if (!giftTipsAuthDialog.isShowing()) {
                giftTipsAuthDialog.show();
            }
            giftTipsAuthDialog.setDismissListn(callback);
            // true selects the mode for type "2", which is the already-verified tip.
            giftTipsAuthDialog.setGiftAuthModel("2".equals(giftTipsType));
            //礼包领取提示弹框show埋点
            reportGiftAuthEvent("37sdk-shimingfuli-show");
        } else {
            Logger.e("giftTipsTypeFlag " + giftTipsType + " is unavailable! ");
        }
    }

    /**
     * Like the other dialogs, it is created lazily and reused; a call while it is showing only
     * changes its state and listener.
     */
    public void showRealNameAuthDialog(int state, SQRealNameDialog.DialogDismissCallback listener) {
        if (realNameDialog == null) {
            realNameDialog = new SQRealNameDialog(SDKAppManager.getInstance().getContext());
        }
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
        realNameDialog.setState(state);
        realNameDialog.setDismissListn(listener);
    }

    /**
     * 控制推送启动, 每5分钟1次
     */
    public void startAuthPush(final Context context) {

        //是否已经启动
        if (!isAuthConfigTimerRunning) {
            // The task captures the given context, so every periodic request uses that context
            // until the task is cancelled.
            authConfigTimerTask = new TimerTask() {
                @Override
                public void run() {
                    requestAuthController(context);
                }
            };

            if (timer == null) {
                timer = new Timer();
            }

            Logger.i("startAuthPush() ...");
            isAuthConfigTimerRunning = true;
            // The first run is after 1000 ms and the rest follow every 300000 ms. Timer.schedule
            // uses fixed delay, so a late run pushes back the ones after it.
            timer.schedule(authConfigTimerTask, 1 * 1000, AUTH_CONFIG_TIME_INTERVAL * 1000);
        } else {
            Logger.w("authConfigTimer is Running, ignore!");
        }
    }
}
