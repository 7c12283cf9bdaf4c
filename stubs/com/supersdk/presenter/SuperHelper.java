/*
 * Stand-in for the super SDK (outside code that can't be had), the channel aggregator that the game
 * shell drives. Its channel in this build is the unified SDK com.game.usdk.GameUSDK, and it hands
 * every call on to it: the first activity of the application sets the switch-account listener (the
 * registered LogoutListen hears it), then GameUSDK.init and onCreate (later activities: setContext
 * and onCreate); login gives GameUSDK's verified GameUser to the game as the login JSON
 * (super_user_id = uid, token, and auth 0 and birthday "" since GameUSDK tells neither); logout,
 * pay (SupersdkPay as GameUOrder), role data (GameInfor as GameUGameData: createrole 1002,
 * enterserver 1003, levelup 1004), exit (confirm on GameUSDK's exitSuccess; GameUSDK reports no
 * cancel) and the activity's lifecycle. canEnter reports the server selection (1001) and lets the
 * role in: the one answer it decides itself.
 */
package com.supersdk.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.CanEnterListen;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperHelper {
    private static final String TAG = "SuperHelper";
    private static final SuperHelper api = new SuperHelper();

    private Activity activity;
    private Application initialized;
    private LogoutListen logoutListen;

    public static void init(Application application) {
        Log.i(TAG, "init: GameUSDKApplication has loaded the channel's plug-ins");
    }

    public static SuperHelper geApi() {
        return api;
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (initialized != activity.getApplication()) {
            initialized = activity.getApplication();
            GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
                @Override
                public void logoutSuccess() {
                    if (logoutListen != null) {
                        logoutListen.logout_success("");
                    }
                }
            });
            GameUSDK.getInstance().init(activity, new GameUInitListener() {
                @Override
                public void initSuccess() {
                    Log.i(TAG, "GameUSDK init success");
                }

                @Override
                public void initFail(int code, String msg) {
                    Log.e(TAG, "GameUSDK init failed " + code + ": " + msg);
                }
            });
        } else {
            GameUSDK.getInstance().setContext(activity);
        }
        GameUSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void register_logoutListen(LogoutListen listen) {
        logoutListen = listen;
    }

    public void login(final LoginListen listen) {
        GameUSDK.getInstance().login(activity, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("super_user_id", user.getUid());
                    json.put("token", user.getToken());
                    json.put("auth", 0);
                    json.put("birthday", "");
                    listen.login_success(json.toString());
                } catch (JSONException e) {
                    listen.login_defeat(e.getMessage());
                }
            }

            @Override
            public void loginFail(int code, String msg) {
                listen.login_defeat(msg);
            }
        });
    }

    public void logout(final LogoutListen listen) {
        GameUSDK.getInstance().logout(activity, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                listen.logout_success("");
            }

            @Override
            public void logoutFail(int code, String msg) {
                listen.logout_defeat(msg);
            }
        });
    }

    public void pay(SupersdkPay pay, final PayListen listen) {
        GameUOrder order = new GameUOrder();
        order.setCpOrderId(pay.getGame_order_sn());
        order.setProductId(pay.getGood_id());
        order.setProductName(pay.getGood_name());
        order.setRealPayMoney(pay.getMoney());
        order.setOrderTime(pay.getPay_time());
        order.setRoleId(pay.getRole_id());
        order.setRoleName(pay.getRole_name());
        order.setRoleLevel(toInt(pay.getRole_level()));
        order.setServerId(toInt(pay.getService_id()));
        order.setServerName(pay.getService_name());
        order.setExt(pay.getRemark());
        order.setChildGameId(GameUSDK.getInstance().getChildGameId());
        GameUSDK.getInstance().pay(activity, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                listen.pay_success("");
            }

            @Override
            public void payFail(int code, String msg) {
                listen.pay_defeat(msg);
            }
        });
    }

    public void setData(GameInfor infor, GameInforListen listen) {
        int type;
        if ("createrole".equals(infor.getRole_type())) {
            type = 1002;
        } else if ("enterserver".equals(infor.getRole_type())) {
            type = 1003;
        } else if ("levelup".equals(infor.getRole_type())) {
            type = 1004;
        } else {
            listen.game_info_defeat("unknown role_type " + infor.getRole_type());
            return;
        }
        GameUGameData data = gameData(infor, type);
        data.setRoleId(infor.getRole_id());
        data.setRoleName(infor.getRole_name());
        data.setRoleLevel(toInt(infor.getRole_level()));
        data.setVipLevel(infor.getVip());
        data.setPower(toLong(infor.getPower_value()));
        data.setBalance(toFloat(infor.getMoney()));
        data.setPartyName(infor.getPartyName());
        data.setRoleCTime(infor.getRole_time());
        GameUSDK.getInstance().reportData(data);
        listen.game_info_success("");
    }

    public void canEnter(GameInfor infor, CanEnterListen listen) {
        GameUSDK.getInstance().reportData(gameData(infor, 1001));
        listen.canEnterListen(true);
    }

    public void EndGame(final LogoutGameListen listen) {
        GameUSDK.getInstance().exit(activity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                listen.confirm();
            }
        });
    }

    public void activity_start() {
        GameUSDK.getInstance().onStart();
    }

    public void activity_resume() {
        GameUSDK.getInstance().onResume();
    }

    public void activity_pause() {
        GameUSDK.getInstance().onPause();
    }

    public void activity_stop() {
        GameUSDK.getInstance().onStop();
    }

    public void activity_restart() {
        GameUSDK.getInstance().onRestart();
    }

    public void activity_destroy() {
        GameUSDK.getInstance().onDestroy();
    }

    public void activity_newIntent(Intent intent) {
        GameUSDK.getInstance().onNewIntent(intent);
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void activity_configurationChanged(Configuration newConfig) {
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameUSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void activity_save_instance_state(Bundle outState) {
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
    }

    private static GameUGameData gameData(GameInfor infor, int type) {
        GameUGameData data = new GameUGameData();
        data.setDataType(type);
        data.setZoneId(infor.getService_id());
        data.setZoneName(infor.getService_name());
        return data;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
