/*
 * Bridges an Egret game to the SuperHelper and GMHelper SDKs. It forwards activity lifecycle
 * calls, runs SDK login, logout, payment, server checks and role reports, and answers the game
 * through SDKCallbacks and named Egret callbacks and events. onCreate must run first, because it
 * creates superHelper, which beforeInit and every lifecycle forwarder use. beforeInit registers
 * listeners and Egret handlers and schedules an SDK login three seconds later. A successful login
 * stores its JSON in loginArgs and posts a message whose handler fires the beforeInit callback,
 * and the game's later login call gets loginArgs back. getGameUrl fetches the game address over
 * HTTP, retrying until it succeeds, and caches it in gameUrl.
 */
package com.taldario.androidegret;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.IGmTopupListen;
import com.qipa.gmsupersdk.constant.FunctionType;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.CanEnterListen;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInstance extends Platform {

    private static String TAG = "Platform:Wan37";

    /**
     * Static, so every instance shares one OkHttp client and its connection pool for the game-URL
     * request.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Set in beforeInit and fired with code 0 by loginTokenHandler once an SDK login succeeds,
     * unless a user switch is pending.
     */
    protected SDKCallback<String> beforeInitCallback;
    protected SDKCallback<String> doLogoutCallback;
    protected SDKCallback<String> payCallback;
    /**
     * Set by logout; while it is non-null, the logout listener and reStartGame answer it with code
     * 2 instead of sending the game the __beLogout callback.
     */
    protected SDKCallback<String> logoutCallback;

    /**
     * Static copy of the activity passed to beforeInit, assigned only after initSDK has run.
     */
    private static FragmentActivity mActivity = null;
    private SuperHelper superHelper;
    /**
     * Raw JSON from the last successful SDK login. It is null before login, after a failed login
     * and after resetData, and login() branches on that null.
     */
    private JSONObject loginArgs;

    /**
     * Last level reported to the SDK. onLogin sets it and onUpdate compares against it, so an
     * unchanged level sends no levelup report. resetData sets it back to 0.
     */
    private int level = 0;

    /**
     * When true, the next successful login calls callSwitchUser instead of the beforeInit
     * callback, and the handler then clears it.
     */
    private boolean isSwitch = false;

    /**
     * Set only by the registered logout listener on success. callGameLogout sends __beLogout only
     * when it is true.
     */
    private boolean isLogout = false;

    private int requestCount = 0;

    Timer timer;
    TimerTask task;

    /**
     * Schedules one sdkLogin three seconds ahead on a daemon Timer thread. The previous timer is
     * cancelled first, so calling this again replaces any pending login instead of adding a second
     * one.
     */
    private void delayLoginSdk() {
        if (timer != null) {
            timer.cancel();
        }

        // 定义一个定时任务
        task = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "delayLoginSdk");
                sdkLogin();
            }

        };
        timer = new Timer(true);
        timer.schedule(task, 3000);//3秒后执行任务
    }

    /**
     * Registers the SDK logout listener and the Egret-side handlers, then starts the delayed
     * login. It uses superHelper, so onCreate must have run before beforeInit reaches this.
     */
    private void initSDK() {
        Log.i(TAG, "==> 7pSdk initSDK 开始");
        //注销回调监听
        superHelper.register_logoutListen(new LogoutListen() {
            @Override
            public void defeat(String s) {
                Log.i(TAG, "==> 7pSdk 注销失败 defeat");
            }

            @Override
            public void logout_defeat(String s) {
                Log.i(TAG, "==> 7pSdk 注销失败 logout_defeat");
            }

            @Override
            public void logout_success(String s) {
                // On an SDK-side logout, the state is cleared and the game is told. It gets code 2
                // through logoutCallback when logout stored one, otherwise __beLogout through
                // callGameLogout, which passes because isLogout was just set. A fresh SDK login
                // then starts at once.
                Log.i(TAG, "sdkLogout success");
                isLogout = true;
                resetData();
                if (logoutCallback != null)
                    logoutCallback.callback(2, null);
                else {
                    callGameLogout();
                }
                sdkLogin();
            }
        });

        // The game opens the GM store by this name. When the player taps top-up in the store, the
        // same name is called back on the Egret side with an empty string.
        addEgretCallback("__openGmShop", new SDKCallback<String>() {
            @Override
            public void callback(int err, String gameLevel) {
                GMHelper.geApi().openGMStore(FunctionType.GMStore, activity, new IGmTopupListen() {
                    @Override
                    public void onTopupClick() {
                        callEgretCallback("__openGmShop", "");
                    }
                });
            }
        });

        addEgretCallback("__openResourceStore", new SDKCallback<String>() {
            @Override
            public void callback(int err, String gameLevel) {
                // No top-up listener is passed, so this store never calls back into the game.
                GMHelper.geApi().openGMStore(FunctionType.ResourcesStore, activity, null);
            }
        });


        addEgretCallback("__openSuperDiscount", new SDKCallback<String>() {
            @Override
            public void callback(int err, String gameLevel) {
                GMHelper.geApi().openGMStore(FunctionType.SuperDiscount, activity, new IGmTopupListen() {
                    @Override
                    public void onTopupClick() {
                        callEgretCallback("__openSuperDiscount", "");
                    }
                });
            }
        });


        addEgretCallback("__exit", new SDKCallback<String>() {
            @Override
            public void callback(int err, String gameLevel) {
                // One msg object is created per exit request and filled by whichever button the
                // player picks: code 1 on cancel, code 0 on confirm.
                JSONObject msg = new JSONObject();
                SuperHelper.geApi().EndGame(new LogoutGameListen() {
                    @Override
                    public void cancel() {
                        Log.i(TAG,"==> 取消退出游戏");
                        try {
                            msg.put("code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callEgretCallback("__exit", msg.toString());
                    }

                    @Override
                    public void confirm() {
                        Log.i(TAG,"==> 确定退出游戏");
                        try {
                            msg.put("code", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The game is told before System.exit ends the process, and nothing after
                        // that line runs.
                        callEgretCallback("__exit", msg.toString());
                        System.exit(0);
                    }
                });

            }
        });

        //延时登录
        delayLoginSdk();
    }

    @Override
    public void afterLogin() {
        super.afterLogin();
        Log.d(TAG, "afterLogin");
    }

    /**
     * Instead of exiting, this sends the game a __keyback_event, so the exit flow starts only when
     * the game asks for __exit. The callback argument is not used.
     */
    @Override
    public void beforeExit(FragmentActivity activity, SDKCallback<String> callback) {
        //不主动调用退出
        callEgretEvent("__keyback_event", "");
    }

    /**
     * 初始化前操作
     */
    @Override
    public void beforeInit(FragmentActivity activity, SDKCallback<String> callback) {
        Log.i(TAG, "beforeInit");
        // The activity is stored before initSDK, because the Egret handlers registered there pass
        // this field to GMHelper.
        this.activity = activity;
        beforeInitCallback = callback;
        initSDK();

        mActivity = activity;
    }

    @Override
    public void bindPhone(String content) {
        Log.i(TAG,"bindPhone");
    }

    @Override
    public void callGameLogout() {
        if (isLogout) {
            callEgretCallback("__beLogout", "");
        }
    }

    @Override
    public void doLogout(FragmentActivity activity, SDKCallback<String> callback) {
        Log.i(TAG,"doLogout");
        this.doLogoutCallback = callback;
    }

    @Override
    public void getGameUrl(final SDKCallback<String> sdkCallBack) {
        // A cached gameUrl answers at once with code 0, so only the first call, or one after a
        // failure that never stored a URL, makes a network request.
        if(gameUrl != null) {
            sdkCallBack.callback(0,null);
            return;
        }
        Request request = new Request.Builder()
                .url("https://config.example/v1/appConfig?appid=103&zt=android")
                .build();

        // The start time is kept so that both the failure toast and the response log can show how
        // many milliseconds the request took.
        final Date begin = new Date();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // Retries at once, with no delay, while requestCount is at most 10, which gives 11
                // immediate retries after the first failure. requestCount is shared across calls
                // and is reset only on the slow-retry path. elapsed is the time in milliseconds since
                // this attempt began.
                if(requestCount <= 10) {
                    requestCount++;
                    getGameUrl(sdkCallBack);
                } else {
                    long elapsed = new Date().getTime() - begin.getTime();
                    Log.e(TAG,"getGameUrl fail");
                    e.printStackTrace();
                    // The toast must be shown on the UI thread. The Handler is built inside that
                    // runnable, so it binds to the main looper, and 500 ms later it resets
                    // requestCount and starts a new round of immediate retries.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络错误，请检查网络。0.5秒后重试。"+elapsed+","+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestCount = 0;
                                    getGameUrl(sdkCallBack);
                                }
                            }, 500);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Date endTime = new Date();
                Log.i(TAG, "==> 获取后台的游戏配置:" + response.toString() + "," + (endTime.getTime() - begin.getTime()));
                // A non-2xx response (after its toast), a reply that is not JSON or one without
                // data.game_url is retried as a failed request is, so the caller gets the URL once
                // the server gives it.
                if (response.isSuccessful()) {
                    // string() reads the whole body. When JSONMessage gives no JSON object, or
                    // data.game_url is missing, control falls through to the retry below.
                    String res = response.body().string();
                    JSONMessage message = new JSONMessage(res);
                    JSONObject result = message.toJSON();
                    if (result != null) {
                        try {
                            gameUrl = result.getJSONObject("data").getString("game_url");
                            Log.i(TAG, "==> gameUrl:" + gameUrl);
                            sdkCallBack.callback(0, null);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failed response is closed here, because its body is never read.
                    response.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "游戏gameUrl为空", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                onFailure(call, new IOException("no game_url: " + response));
            }
        });
    }

    /**
     * Returns the string under key when it is present, otherwise def, which is null when def is
     * null. A present value that is not a string follows JSONObject.getString rules and may throw
     * JSONException.
     */
    public String getStringForJson(JSONObject object,String key,String def) throws JSONException {
        if(object.has(key)) {
            return object.getString(key);
        } else {
            if(def != null)
                return def;
            return null;
        }
    }

    @Override
    public void init(FragmentActivity activity, SDKCallback<String> callback) {
        finishInit(0, null);
        callback.callback(0, "");
    }

    @Override
    public void login(FragmentActivity activity, SDKCallback<String> callback) {
        Log.i(TAG, "==> loginGame:" + loginArgs);
        if(loginArgs != null) {
            JSONObject json = new JSONObject();
            Log.i(TAG, "==> login result:" + loginArgs.toString());
            try {
                json.put("code", 0);
                json.put("loginArgs",loginArgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "==> userLoginRet here:" + loginArgs.toString());
            callback.callback(0, json.toString());
            setScreenOn(true);
        } else {
            Log.i(TAG,"==> userToken is null");
            //重新登录sdk
            sdkLogin();
        }
    }

    /**
     * Clears what belongs to the logged-in player: login JSON, cached level and the base class's
     * user info.
     */
    private void resetData() {
        loginArgs = null;
        level = 0;
        resetUserInfo();
    }

    @Override
    public void logout(FragmentActivity activity, SDKCallback<String> callback) {
        //注销登录
        Log.i(TAG, "platform.logout()");
        logoutCallback = callback;
        resetData();
        sdkLogout();
        setScreenOn(false);
        reStartGame();
    }

    /**
     * The Handler binds to the looper of the thread that calls logout. After 3000 ms it clears
     * player state again, so a login that arrived in between is discarded before the game is told
     * with code 2.
     */
    private void reStartGame() {
        Log.i(TAG, "reStartGame!!!");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetData();
                if(logoutCallback != null) {
                    logoutCallback.callback(2, null);
                }
            }
        }, 3000);
    }

    /**
     * 生命周期函数
     */
    @Override
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // Each lifecycle forwarder below passes the event to superHelper. They all need onCreate
        // to have set superHelper first.
        superHelper.activity_Result(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        superHelper.activity_configurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        Log.i(TAG,"==> 7pSdk android onCreate begin");
        // SuperHelper.init takes the Application and GMHelper.init the activity. superHelper is
        // fetched only after both inits, then given the activity and its saved state.
        isDebug = false;
        SuperHelper.init(activity.getApplication());
        GMHelper.init(activity);
        superHelper = SuperHelper.geApi();
        superHelper.activity_creat(activity,savedInstanceState);
        Log.i(TAG, "android onCreate");
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        super.onDestroy(activity);
        Log.i(TAG,"onDestroy");
        superHelper.activity_destroy();
    }

    @Override
    public void onLogin(FragmentActivity activity, UserInfo user) {
        super.onLogin(activity, user);

        //记录玩家数据
        level = user.level;

        // Role reports reuse the base class's current user info and differ only in the event name:
        // enterserver here, createrole on register, levelup on a level change.
        report(activity, getUserInfo(), "enterserver");

    }

    @Override
    public void onNewIntent(Intent intent) {
        superHelper.activity_newIntent(intent);
        super.onNewIntent(intent);
        Log.i(TAG,"onNewIntent");
    }

    @Override
    public void onPause(FragmentActivity activity) {
        super.onPause(activity);
        Log.i(TAG,"onPause");
        superHelper.activity_pause();
    }

    @Override
    public void onRegister(FragmentActivity activity, UserInfo user) {
        super.onRegister(activity, user);
        report(activity, getUserInfo(), "createrole");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(FragmentActivity activity, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        superHelper.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(FragmentActivity activity) {
        super.onRestart(activity);
        Log.i(TAG,"onRestart");
        superHelper.activity_restart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        superHelper.activity_restore_instance_state(savedInstanceState);

    }

    @Override
    public void onResume(FragmentActivity activity) {
        super.onResume(activity);
        Log.i(TAG,"onResume");
        superHelper.activity_resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        superHelper.activity_save_instance_state(outState);
    }

    @Override
    public void onServerSelect(FragmentActivity activity, UserInfo user) {
        super.onServerSelect(activity, user);
    }

    @Override
    public void onStart(FragmentActivity activity) {
        super.onStart(activity);
        Log.i(TAG,"onStart");
        superHelper.activity_start();
    }

    @Override
    public void onStop(FragmentActivity activity) {
        super.onStop(activity);
        Log.i(TAG,"onStop");
        superHelper.activity_stop();
    }

    @Override
    public void onUpdate(FragmentActivity activity, UserInfo user) {
        super.onUpdate(activity, user);

        Log.i(TAG,"onUpdate user:" + userInfo);
        // Example: with level 5 cached, an update at level 5 returns here, and one at level 6
        // stores 6 and reports levelup once.
        if (user.level == level) return;
        level = user.level;
        report(activity, getUserInfo(), "levelup");
    }

    @Override
    public void openForum(String content) {
        Log.i(TAG,"openForum");
    }

    @Override
    public void openGift(String param) {
        Log.i(TAG,"openGift");
    }

    @Override
    public void pay(final FragmentActivity activity,final PayInfo payInfo, SDKCallback<String> callback) {
        Log.i(TAG,payInfo.cost+","+payInfo.itemName+","+payInfo.id);
        // Only the most recent callback is kept. pay_success answers 0, pay_defeat -1 and defeat
        // -3, which Main maps to the game's codes.
        payCallback = callback;
        Log.i(TAG, "==> 渠道sdk下单" + payInfo.orderInfo.toString());
        // Builds the SDK order from payInfo. The game's order id becomes the order number, numbers
        // are turned into strings, and pay_time is the current epoch time in milliseconds as text.
        SupersdkPay pay = new SupersdkPay();
        pay.setCount(payInfo.itemCount);
        pay.setGame_order_sn(payInfo.id);
        pay.setGood_id(payInfo.itemId);
        pay.setGood_name(payInfo.itemName);
        pay.setMoney(payInfo.cost);
        pay.setPay_time("" + System.currentTimeMillis());
        pay.setRemark("");
        pay.setRole_id(payInfo.userId);
        pay.setRole_name(payInfo.nickName);
        pay.setRole_level("" + payInfo.level);
        pay.setService_id(payInfo.serverid);
        pay.setService_name(payInfo.serverName);
        // 支付上报
        SuperHelper.geApi().pay(pay, new PayListen() {
            @Override
            public void defeat(String s) {
                Log.e(TAG,"支付上报失败" + s);
                payCallback.callback(-3, s);
            }

            @Override
            public void pay_defeat(String s) {
                Log.e(TAG,"支付上报失败" + s);
                payCallback.callback(-1, s);
            }

            @Override
            public void pay_success(String s) {
                Log.e(TAG,"支付上报成功" + s);
                payCallback.callback(0, "");
            }
        });
    }

    @Override
    public void preCreate(FragmentActivity activity, UserInfo user) {
        super.preCreate(activity, user);
    }

    @Override
    public void preEnter(FragmentActivity activity, UserInfo user) {
        super.preEnter(activity, user);
    }

    /**
     * 登录sdk
     */
    public void sdkLogin() {
        Log.i(TAG,"==> 7pSdk sdkLogin here");
        SuperHelper.geApi().login(new LoginListen() {

            @Override
            public void defeat(String s) {
                Log.i(TAG,"==> 7pSdk sdkLogin 登录失败");
                loginArgs = null;
            }
            @Override
            public void login_defeat(String s) {

                Log.i(TAG,"==> 7pSdk sdkLogin 登录失败");
                loginArgs = null;
            }

            @Override
            public void login_success(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // loginArgs is stored before the fields are read. If super_user_id, token,
                    // auth or birthday is missing, the JSONException leaves loginArgs set but
                    // sends no message, so beforeInitCallback is not fired.
                    loginArgs = json;
                    String user_id = json.getString("super_user_id");// 用户ID
                    // The token value is discarded. The call only makes a missing token throw
                    // before the success message is sent.
                    json.getString("token");// 验证token
                    int status = json.getInt("auth");// 认证状态
                    String birthday = json.getString("birthday");// 用户生日
                    Log.i(TAG,"==> 7pSdk sdkLogin 登录成功 super_user_id："+user_id+",birthday:"+birthday);

                    Message msg = new Message();
                    msg.obj = s;
                    msg.what = 0;
                    loginTokenHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void selectServer(String serverInfo) {
        Log.i(TAG, "selectServer check" + serverInfo);
        try {
            JSONObject json = new JSONObject(serverInfo);
            final String serverId = json.getString("serverId"); // 服务器ID
            String serverName = json.getString("serverName"); // 服务器名

            GameInfor infor = new GameInfor();
            infor.setService_name(serverName);
            infor.setService_id(serverId);

            superHelper.canEnter(infor, new CanEnterListen() {
                @Override
                public void canEnterListen(boolean b) {
                    Log.i(TAG, "selectServer check res:" + b);
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("code", b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callEgretEvent("__selectServer", msg.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
     * 上报游戏信息
     */
    private void report(FragmentActivity activity, UserInfo user, String eventName) {
        Log.i(TAG, "report:" + user.toString() + ", type:" + eventName);
        GameInfor infor = new GameInfor();
        infor.setRole_type(eventName);
        infor.setService_id(user.serverId);
        infor.setService_name(user.serverName);
        infor.setRole_id(user.userId);
        infor.setRole_name(user.name);
        infor.setVip(user.vip + "");
        infor.setRole_level(user.level + "");
        infor.setPower_value(user.rank + "");
        infor.setDescribe("");
        infor.setMoney(user.balance + "");
        infor.setPartyName("暂无");
        String createTime = user.createTime + "";
        // A 13-digit creation time is cut to its first 10 digits, turning milliseconds into
        // seconds: 1234567890123 becomes "1234567890". Other lengths are kept as they are.
        if(createTime.length() == 13) {
            createTime = createTime.substring(0,10);
        }
        // A creation time of 0 is sent as "-1".
        infor.setRole_time(user.createTime == 0 ? "-1" : createTime);
        SuperHelper.geApi().setData(infor, new GameInforListen() {
            @Override
            public void defeat(String s) {
                Log.e(TAG,"角色上报失败" + s);
            }

            @Override
            public void game_info_defeat(String s) {
                Log.e(TAG,"角色上报失败" + s);
            }

            @Override
            public void game_info_success(String s) {
                Log.e(TAG,"角色上报成功" + s);
            }
        });

    }

    private void sdkLogout() {
        Log.i(TAG, "sdkLogout logout called");
        SuperHelper.geApi().logout(new LogoutListen() {
            @Override
            public void defeat(String s) {

            }

            @Override
            public void logout_defeat(String s) {

            }

            @Override
            public void logout_success(String s) {

            }
        });
    }

    private void sdkExit(SDKCallback<String> callback) {

    }


    /**
     * Created with the looper of the thread that constructs this instance, so handleMessage runs
     * there. Only what 0 is sent in this class; any other value shows a toast with the message's
     * string, or a default text.
     */
    private Handler loginTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "loginTokenHandler handleMessage:" + msg.what);
            switch (msg.what) {
                case 0:
                    // A pending user switch takes the place of the beforeInit callback for this
                    // login, and the flag is cleared, so the next login fires beforeInitCallback
                    // again.
                    if(isSwitch) {
                        callSwitchUser();
                        isSwitch = false;
                        break;
                    }

                    if(beforeInitCallback != null) {
                        Log.i(TAG, "==> beforeInitCallback");
                        beforeInitCallback.callback(msg.what, null);
                    }
                    break;
                default:
                    String errMsg = "登录失败";
                    if(msg.obj != null && msg.obj instanceof String) {
                        errMsg = (String) msg.obj;
                    }

                    Toast.makeText(activity, errMsg , Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
