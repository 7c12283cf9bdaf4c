/*
 * Singleton that drives the agreement, real-name and anti-addiction flows. A Timer fires on a
 * background daemon thread, and each tick posts the query to the main thread, where the result may
 * trigger the real-name callback or a tips dialog. Requests read uid, token, game id and platform
 * id from GameUSDK at send time, so a query follows the current user. pushPdata, once set to a
 * non-empty value, replaces the pdata given at start. Dialogs are built on GameUSDK's context, not
 * the caller's.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKAntiAddictionDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 聚合SDK的协议、实名认证与防沉迷：协议弹框、实名认证弹框与请求、防沉迷提示，以及登录后每 5 分钟一次的防沉迷查询
 */
public class AntiAddictionManager {

    /**
     * 5 * 60 * 1000 = 300000 ms between queries.
     */
    private static final int AUTH_PUSH_INTERVAL = 5 * 60 * 1000;

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static AntiAddictionManager instance;

    /**
     * Created once and reused across starts; cancelAddictionAuthTimerTask stops the task but
     * leaves this timer alive.
     */
    private Timer timer;
    /**
     * The only scheduled query task; each start replaces it.
     */
    private TimerTask addictionAuthTimerTask;
    /**
     * "" means "use the verifyPdata given at start".
     */
    private String pushPdata = "";

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * 用户协议：已同意过（db_usdk_game/key_sp_agreement_ok）时直接继续，否则弹出协议框，同意后继续
     */
    public void showAgreementDialog(Context context, GameUSDKAgreementDialog.AgreementDialogCallback callback) {
        // The flag defaults to false, so a missing store shows the dialog; this method only reads
        // the flag and never writes it.
        if (DBUtil.getBoolean(context, "db_usdk_game", "key_sp_agreement_ok", false)) {
            // When the flag is set, the callback runs synchronously, before this method returns.
            callback.onConfirm();
            return;
        }
        GameUSDKAgreementDialog dialog = new GameUSDKAgreementDialog(context);
        dialog.setAgreementDialogListn(callback);
        dialog.show();
    }

    /**
     * 协议页面地址
     *
     * @param type 1 隐私政策，2 用户协议
     */
    public String getUserAgreementUrl(int type) {
        // The type is appended with "&", so for type 2 the result is URL_AGREEMENT + "&type=2";
        // the result is a valid URL only if URL_AGREEMENT already has a query string.
        return UrlConfig.URL_AGREEMENT + "&type=" + type;
    }

    public void setPushPdata(String pdata) {
        // Null becomes "", so requestAddictionAuth's isEmpty check treats both the same way.
        this.pushPdata = pdata == null ? "" : pdata;
    }

    /**
     * 防沉迷查询：1 秒后开始，之后每 5 分钟一次；服务端要求实名时 callBack.showRealNameView()，未成年限制时弹出提示
     */
    public void startAddictionAuthPush(final Context context, final String verifyPdata, final AntiAddictionRequestCallBack callBack) {
        // Cancelling first keeps repeated starts from stacking parallel query schedules.
        cancelAddictionAuthTimerTask();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        addictionAuthTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The request and its answer belong on the main thread (its callbacks show dialogs).
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; parameters are gathered at each tick, not at
                        // start.
                        requestAddictionAuth(context, verifyPdata, callBack);
                    }
                });
            }
        };
        if (timer == null) {
            // A daemon thread, so the timer does not keep the process alive by itself.
            timer = new Timer("usdk_addiction_auth", true);
        }
        // Fixed-delay schedule: started at t=0, queries go out at about 1 s, 301 s, 601 s, and
        // later ticks drift if a run is late.
        timer.schedule(addictionAuthTimerTask, 1000, AUTH_PUSH_INTERVAL);
    }

    private void requestAddictionAuth(Context context, String verifyPdata, final AntiAddictionRequestCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // A non-empty pushPdata wins; otherwise the pdata from the start call is sent.
        params.put("pdata", TextUtils.isEmpty(pushPdata) ? verifyPdata : pushPdata);
        params.put("uid", GameUSDK.getInstance().getGameUser().getUid());
        params.put("token", GameUSDK.getInstance().getGameUser().getToken());
        params.put("game_id", GameUSDK.getInstance().getAppId());
        params.put("pid", GameUSDK.getInstance().getPlatformId());
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_AUTH_ANTI_ADDICATION, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                try {
                    // Null or empty data is parsed as "{}", so no flag matches and nothing is
                    // shown.
                    JSONObject json = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                    // optString yields "" for missing keys and "1" for a numeric 1; either
                    // real-name flag takes priority over the xfcn tip.
                    if ("1".equals(json.optString("ftsm")) || "1".equals(json.optString("xwsm"))) {
                        if (callBack != null) {
                            callBack.showRealNameView();
                        }
                    } else if ("1".equals(json.optString("xfcn"))) {
                        // tip is "" when absent, so the dialog may appear with empty text.
                        showAntiAddictionTipsConformDialog(json.optString("tip"));
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the timer keeps running and the next tick
                    // retries.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg, String data) {
                // Server and network errors are only logged; the next tick tries again.
                LoggerU.e("防沉迷查询失败，code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.e("防沉迷查询失败：" + msg);
            }
        });
    }

    public void cancelAddictionAuthTimerTask() {
        // Safe to call repeatedly: after a cancel the field is null and later calls do nothing.
        if (addictionAuthTimerTask != null) {
            addictionAuthTimerTask.cancel();
            addictionAuthTimerTask = null;
        }
    }

    /**
     * 实名认证弹框；force 时不能关闭
     */
    public void showFXRealNameAuthDialog(boolean force, GameUSDKRealNameDialog.DialogDismissCallback callback) {
        // The dialog is shown before setForce and the dismiss listener are applied.
        GameUSDKRealNameDialog dialog = new GameUSDKRealNameDialog(GameUSDK.getInstance().getContext());
        dialog.show();
        dialog.setForce(force);
        dialog.setDismissListn(callback);
    }

    /**
     * 防沉迷提示（只有“我知道了”）
     */
    public void showAntiAddictionTipsConformDialog(String msg) {
        // Uses GameUSDK's stored context, so it works from the timer path, where no caller context
        // is passed.
        GameUSDKAntiAddictionDialog dialog = new GameUSDKAntiAddictionDialog(GameUSDK.getInstance().getContext());
        dialog.show();
        dialog.setTitle("温馨提示");
        dialog.setTipsConform(msg);
    }

    /**
     * 实名认证请求：成功 authSuccess，失败 authFail，带服务端的提示
     */
    public void fxRealNameAuthRequest(Context context, String name, String idCard, final GameUSDKRealNameDialog.RealNameAuthCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // name and idCard are sent as given, with no validation here.
        params.put("name", name);
        params.put("idcard", idCard);
        params.put("uid", GameUSDK.getInstance().getGameUser().getUid());
        params.put("token", GameUSDK.getInstance().getGameUser().getToken());
        params.put("game_id", GameUSDK.getInstance().getAppId());
        params.put("sq_game_id", GameUSDK.getInstance().getSQGameId());
        params.put("pid", GameUSDK.getInstance().getPlatformId());
        new SDKNetworkApi(context, true).postRequest(UrlConfig.URL_AUTH_REALNAME, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Only the server's msg is passed on; data is ignored.
                callBack.authSuccess(msg);
            }

            @Override
            public void onError(int code, String msg, String data) {
                // Server rejections and network failures both arrive as authFail with a message,
                // so the caller cannot tell them apart.
                callBack.authFail(msg);
            }

            @Override
            public void onNetError(String msg) {
                callBack.authFail(msg);
            }
        });
    }

    /**
     * Lets the anti-addiction query ask the caller to open its real-name view.
     */
    public interface AntiAddictionRequestCallBack {
        void showRealNameView();
    }
}
