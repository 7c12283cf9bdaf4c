/*
 * Bridges an Egret native game engine to a channel SDK. Game messages arrive through named
 * external interfaces on the engine and are routed to overridable hooks, most of which are empty
 * here; replies go back with callExternalInterface. SDK start-up is tracked so that callers queue
 * callbacks through callbackAfterSDKInit until finishInit records the result and runs them. The
 * user hooks merge game-supplied fields into one cached UserInfo. Error dialogs sit in a static
 * list shared by all instances. gameEngine must be set through setGameEngine before connectEgret
 * or any callEgret method, because those methods dereference it.
 */
package com.taldario.androidegret;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    private static String ZOO_URL_LOGIN = "https://api.game.example/v1/yingxiong/login";
    private static String ZOO_URL_UPDATE = "https://api.game.example/v1/yingxiong/updateRole";
    /**
     * Returned as-is by getPayURL.
     */
    private static String ZOO_URL_PAY = "https://api.game.example/v1/yingxiong/order";
    public static String loadUrl = "https://cdn.game.example/game/zipurl-native.json";

    /**
     * Static, so it holds dialogs from every instance and activity. CopyOnWriteArrayList lets
     * hideAllError remove entries while it loops over them without a
     * ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<SweetAlertDialog> dialogs = new CopyOnWriteArrayList<>();
    public String TAG = "Platform";
    public String sdkName;
    public SDKCallback<String> doExitCallback;

    private EgretNativeAndroid gameEngine;
    protected FragmentActivity activity;
    /**
     * Set to true only by finishInit. It decides whether callbackAfterSDKInit runs a callback now
     * or queues it.
     */
    protected boolean isSDKInit = false;
    public boolean isDebug = false;
    /**
     * Callbacks waiting for finishInit. They are run in the order they were added and then
     * cleared.
     */
    private List<SDKCallback<String>> _initCallbacks;
    /**
     * Result saved by finishInit and replayed to every callback, whether it was queued or arrived
     * late.
     */
    private int _initCode;
    private String _initData;
    protected UserInfo userInfo;

    public String gameUrl;
    public String initMessages;

    /**
     * Both constructors create the waiting list, because callbackAfterSDKInit adds to it without a
     * null check.
     */
    public Platform() {
        _initCallbacks = new ArrayList<>(1);
    }

    public Platform(FragmentActivity activity) {
        this.activity = activity;
        _initCallbacks = new ArrayList<>(1);
    }

    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void getGameUrl(SDKCallback<String> callback) {

    }


    /**
     * 执行所有等待SDK初始化完成的回调，并清空等待列表
     */
    private void callInitCallback() {

        // Every queued callback gets the same code and data. Clearing afterwards keeps a second
        // finishInit from running them again.
        for (SDKCallback<String> callback : _initCallbacks) {
            callback.callback(_initCode, _initData);
        }
        _initCallbacks.clear();
    }

    /**
     * Reports success at once with code 0 and null data, so start-up goes on without waiting for
     * any SDK.
     */
    public void beforeInit(FragmentActivity activity, SDKCallback<String> callback) {
        this.activity = activity;
        callback.callback(0, null);
    }

    public void afterInit() {

    }

    public void init(final FragmentActivity activity, final SDKCallback<String> callback) {
    }

    /**
     * The user hooks below all merge the game's fields into the cached userInfo. An override that
     * skips super leaves that cache stale.
     */
    public void preEnter(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void login(FragmentActivity activity, SDKCallback<String> callback) {
    }

    public void afterLogin() {
    }

    /**
     * The data is ignored here; only the afterLogin hook runs.
     */
    public void loginSuccess(String data) {
        afterLogin();
    }

    /**
     * Sends the failure data back to the game unchanged as __login_failure_callback.
     */
    public void loginFailure(String data) {
        sendLoginFailureCallback(data);
    }

    public void preCreate(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onRegister(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void logout(FragmentActivity activity, SDKCallback<String> callback) {
    }

    public void onLogin(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onServerSelect(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onPay(FragmentActivity activity, PayInfo payInfo, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onUpdate(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void beforeExit(FragmentActivity activity, final SDKCallback<String> callback) {
        // Asks the player to confirm leaving. Cancel reports code 1 and confirm reports code 2,
        // both with null data.
        final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(activity.getString(R.string.tips))
                .setContentText(activity.getString(R.string.ready_to_exit))
                .setCancelText(activity.getString(R.string.notyet))
                .setConfirmText(activity.getString(R.string.ok))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog is closed before the callback runs, so a callback that
                        // finishes the activity does not leave the dialog showing.
                        dialog.cancel();
                        callback.callback(1, null);
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();
                        callback.callback(2, null);
                    }
                }).show();
    }


    public void doExit(FragmentActivity activity, final SDKCallback<String> callback) {
        // Only stores the callback; the base class shows nothing and takes no exit action.
        this.doExitCallback = callback;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    //环境回调
    public void onStart(FragmentActivity activity) {
    }

    public void onResume(FragmentActivity activity) {
    }

    public void onPause(FragmentActivity activity) {
    }

    public void onStop(FragmentActivity activity) {
    }

    public void onDestroy(FragmentActivity activity) {
    }

    public void onRestart(FragmentActivity activity) {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(FragmentActivity activity, final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    }

    public void onBackPressed() {
    }

    public void doLogout(FragmentActivity activity, SDKCallback<String> callback) {
    }

    /**
     * 标记SDK初始化完成，并执行等待中的回调
     *
     * @param code
     * @param data
     */
    protected void finishInit(int code, String data) {
        // isSDKInit is set before the queue is flushed. A callback that calls callbackAfterSDKInit
        // during the flush then runs at once instead of being added to the list being looped over.
        isSDKInit = true;
        _initCode = code;
        _initData = data;
        callInitCallback();
    }

    /**
     * 设置所有Egret触发事件
     */
    private void initSdkEvents() {
        // Each event name maps to one overridable hook. The code argument is always 0, coming from
        // registerEgretEvent, so only data matters. These handlers are registered only by
        // connectEgret.
        addEgretCallback("__login_success", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                loginSuccess(data);
            }
        });

        addEgretCallback("__login_failure", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                loginFailure(data);
            }
        });
        addEgretCallback("__share", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                share(data);
            }
        });
        addEgretCallback("__set_share_info", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                set_share_info(data);
            }
        });
        addEgretCallback("__follow", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                follow(data);
            }
        });

        addEgretCallback("__init_response", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                initResponse(data);
            }
        });
        addEgretCallback("__open_forum", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                openForum(data);
            }
        });

        addEgretCallback("__open_gift", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                openGift(data);
            }
        });

        addEgretCallback("__bind_phone", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                bindPhone(data);
            }
        });

        addEgretCallback("__open_url", new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // The message is taken as a URI and opened with ACTION_VIEW in the BROWSABLE
                // category. Clearing the component and selector lets normal intent resolution pick
                // the app. If no app handles the URI, startActivity throws
                // ActivityNotFoundException, and nothing catches it here.
                Uri openUrl = Uri.parse(data);
                Intent intent = new Intent(Intent.ACTION_VIEW, openUrl);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            }
        });

    }

    public void openGift(String data) {
    }

    public void openForum(String data) {
    }

    public void bindPhone(String data) {
    }


    public void initResponse(String data) {
    }

    public void loginCallbackAction() {
    }

    public void selectServer(String serverId) {
    }

    public void pay(FragmentActivity activity, final PayInfo payInfo, SDKCallback<String> callback) {
    }


    /**
     * Sends the event name and payload string to the game's script side through the engine passed
     * in.
     */
    public void callEgretEvent(final EgretNativeAndroid engine, final String type, final String info) {
        engine.callExternalInterface(type, info);

    }

    /**
     * Uses the stored gameEngine, so this throws if setGameEngine has not been called.
     */
    public void callEgretEvent(String types, String info) {
        callEgretEvent(gameEngine, types, info);
    }

    public void callEgretCallback(String callBack, String info) {
        callEgretEvent(gameEngine, callBack, info);
    }

    /**
     * These senders use fixed event names the game listens for; the payload is forwarded as given.
     */
    public void sendShareCallback(String info) {
        callEgretCallback("__share_callback", info);
    }

    public void sendFollowCallback(String msg) {
        callEgretCallback("__follow_callback", msg);
    }

    public void sendLoginFailureCallback(String msg) {
        callEgretCallback("__login_failure_callback", msg);
    }

    /**
     * Turns an engine message into a listener call with code 0 and the raw message as data.
     */
    public void registerEgretEvent(EgretNativeAndroid engine, final String type, final SDKCallback<String> listener) {
        engine.setExternalInterface(type, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                listener.callback(0, message);
            }
        });
    }

    public void registerEgretEvent(final String type, final SDKCallback<String> listener) {
        registerEgretEvent(gameEngine, type, listener);
    }

    /**
     * Same as registerEgretEvent on the stored engine. The handlers in initSdkEvents use this
     * name.
     */
    public void addEgretCallback(final String type, final SDKCallback<String> listener) {

        registerEgretEvent(gameEngine, type, listener);
    }

    public void share(String msg) {
    }

    public void set_share_info(String msg) {
    }

    public void follow(String msg) {
    }

    /**
     * Returns null on malformed JSON after printing the stack trace, so callers must check for
     * null.
     */
    public JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void callSwitchUser() {
        // Tells the game to switch user; the payload is an empty string.
        callEgretCallback("__switch_user", "");
    }

    //强制登出
    public void callGameLogout() {
        callEgretCallback("__beLogout", "");
    }

    /**
     * 与Egret握手确认，并注册SDK事件
     *
     * @param context
     * @param isDebug
     * @param callback
     */
    public void connectEgret(final FragmentActivity context, final boolean isDebug, final SDKCallback<JSONObject> callback) {
        // The handshake is driven by the game. When it sends __hs, the message and debug flag are
        // wrapped, echoed back under the same name, and passed to the callback with code 0. For
        // example, msg "ready" with isDebug false gives {"msg":"ready","isDebug":false}.
        Log.i(TAG, "connectEgret:");

        addEgretCallback("__hs", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {

                Log.i(TAG, "__hs" + msg);
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", msg);
                    json.put("isDebug", isDebug);
                    callEgretEvent("__hs", json.toString());
                    callback.callback(0, json);

                } catch (JSONException e) {
                    e.printStackTrace();

                    // On failure the player sees an error dialog and the callback is never called.
                    showError(context, "can not connect egret:" + e.getMessage(), null);
                }
            }
        });

        // Game event handlers are registered straight away, without waiting for the handshake to
        // come back.
        initSdkEvents();

    }


    /**
     * The shorter overloads pass null for any subtitle, confirm text or listener they leave out.
     */
    public static void showError(FragmentActivity activity, String title) {
        showError(activity, title, null, null, null);
    }

    public static void showError(FragmentActivity activity, String title, String subTitle) {
        showError(activity, title, subTitle, null, null);
    }

    public static void showError(FragmentActivity activity, String title, String confirm, final SweetAlertDialog.OnSweetClickListener listener) {
        showError(activity, title, null, confirm, listener);
    }

    public static void showError(FragmentActivity activity, String title, String subTitle, String confirm, final SweetAlertDialog.OnSweetClickListener listener) {

        final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);

        // Not cancelable, so the back key and outside touches do not close it; only the confirm
        // button does.
        dialog.setCancelable(false);
        dialog.setTitleText(title)
                .setContentText(subTitle)
                .setConfirmText(confirm == null ? activity.getResources().getString(R.string.ok) : confirm)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The caller's listener runs before the dialog is dismissed and removed
                        // from the list.
                        if (listener != null)
                            listener.onClick(dialog);
                        dialog.dismissWithAnimation();
                        dialogs.remove(dialog);
                    }
                })
                .show();
        // Tracked after show() so hideAllError can close it if the player never confirms.
        dialogs.add(dialog);
    }

    public static void hideAllError() {
        // Loops over a snapshot of the list, so removing entries inside the loop is allowed.
        // Because the list is static, this closes dialogs from every instance.
        for (SweetAlertDialog dialog : dialogs) {
            dialog.dismissWithAnimation();
            dialogs.remove(dialog);
        }
    }

    public String getPayURL() {
        return ZOO_URL_PAY;
    }


    public void setGameEngine(EgretNativeAndroid gameEngine) {
        this.gameEngine = gameEngine;
    }

    public void setScreenOn(boolean isOn) {
        // With no activity attached, it prints a message and returns; no flag is changed.
        if (activity == null) {
            System.out.print("activity is empty");
            return;
        }
        if (isOn) {
            // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this window is visible.
            activity.getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON);
        }
    }

    private void updateUserInfo(UserInfo info) {
        // Created lazily, so the first merge also works when no user has been set yet.
        if (userInfo == null) userInfo = new UserInfo();
        // The previous userId is captured before the merge overwrites it. The level rule needs it
        // to tell whether the same user is updating.
        String lastUserId = userInfo.userId;

        // Null strings and zero numbers mean the field was not supplied, so they keep the cached
        // value. info itself must not be null.
        if (info.uid != null)
            userInfo.uid = info.uid;
        if (info.userId != null) userInfo.userId = info.userId;
        if (info.serverId != null) userInfo.serverId = info.serverId;
        if (info.name != null) userInfo.name = info.name;
        if (info.serverName != null) userInfo.serverName = info.serverName;
        if (info.createTime != 0l) userInfo.createTime = info.createTime;
        if (info.channelUserId != null) userInfo.channelUserId = info.channelUserId;
        if (info.sex != null) userInfo.sex = info.sex;
        if (info.friendParams != null) userInfo.friendParams = info.friendParams;
        if (info.serverIdNum != 0 && info.serverIdNum != userInfo.serverIdNum) userInfo.serverIdNum = info.serverIdNum;
        // Level only rises for the same user but is replaced when the user changes. For example,
        // cached user "a" at level 30 stays at 30 after an update of "a" to 25, but becomes 5
        // after an update of "b" to 5. A null userId counts as a change.
        if (info.level > 0 ) {
            if (info.userId != null && info.userId.equals(lastUserId)) {
                if (info.level > userInfo.level) userInfo.level = info.level;
            } else userInfo.level = info.level;
        }
        // VIP never decreases. Rank and balance are replaced by any positive value that differs
        // from the cached one.
        if (info.vip > 0 && info.vip > userInfo.vip) userInfo.vip = info.vip;
        if (info.rank > 0 && info.rank != userInfo.rank) userInfo.rank = info.rank;
        if (info.balance > 0 && info.balance != userInfo.balance) userInfo.balance = info.balance;
        Log.i(TAG, "updateUserInfo:" + info);

        Log.i(TAG, "updateUserInfo 2:" + userInfo);
    }

    void resetUserInfo() {
        // Drops every cached field; the next updateUserInfo starts from an empty UserInfo.
        userInfo = new UserInfo();
    }

    // 如果SDK已初始化，立刻调用回调函数，如果还没初始化，就等初始化完成后，再调用
    public void callbackAfterSDKInit(SDKCallback<String> callback) {
        // Late callers get the saved init result at once. Early callers wait in _initCallbacks
        // until finishInit.
        Log.i(TAG, "callbackAfterSDKInit:" + isSDKInit);
        if (isSDKInit) {
            callback.callback(_initCode, _initData);
        } else {
            _initCallbacks.add(callback);
        }
    }

    UserInfo getUserInfo() {
        return userInfo;
    }
}
