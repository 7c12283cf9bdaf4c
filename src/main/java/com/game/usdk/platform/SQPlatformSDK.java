/*
 * Bridges the Platform base class to the SQGamesSDK singleton: lifecycle hooks and the init,
 * login, logout, pay, exit, web page, feature and role-report calls forward to it, most after
 * calling the matching super method, with the given context or the stored platformContext cast to
 * Activity. SDK results come back through SQSDKCallback or BaseGameSDKCallback objects that relay
 * success or failure to the game's listener. A successful SDK login does not end the flow; it
 * builds a GameUPlatformUser and passes it to loginVerifyToken. initPlatform is where SQGamesSDK's
 * onCreate and sqSDKInit run and where the back-to-login listener feeding switchAccountListener is
 * registered, and a static block sets both loggers to debug level when the class loads.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.Properties;

public class SQPlatformSDK extends Platform {
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void exit(Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        // The cast means context must be an Activity or a ClassCastException is thrown;
        // exitSuccess reaches the listener only from onSuccess.
        SQGamesSDK.getInstance().sqSDKExit((Activity)context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");

        // The H5 flag is copied from GameUSDK before onCreate and sqSDKInit, so the SDK has it
        // when it starts.
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());

        SQGamesSDK.getInstance().onCreate((Activity)context);

        SQGamesSDK.getInstance().sqSDKInit((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.initSuccess();
                Log.i(TAG,"初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any SDK failure code is replaced by -1; only the message is passed through.
                listener.initFail(-1,msg);
                Log.e(TAG,"初始化失败："+msg);
            }
        });

        /**
         * 返回登录界面时触发，通知切换账号监听登出
         */
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // Null check because no switch-account listener may have been set when the user
                // returns to the login view.
                if(switchAccountListener != null){
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    @Override
    protected boolean isIgnoreReportEvent() {
        try {
            //-1 : ignore
            Properties properties = SDKTools.readPropertites(GameUSDK.getInstance().getContext(), "game.cfg");
            // A missing key defaults to "-1", so with no setting events are ignored (true); "1" or
            // "0" give false; a non-integer such as "abc" makes parseInt throw, the catch prints
            // it, and the base class decides.
            int forceReadPermisson = Integer.parseInt(properties.getProperty("SDK_CONFIG_FORCE_PERMISSION", "-1"));
            if(forceReadPermisson == -1){
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.isIgnoreReportEvent();
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                bundle.get("code");
                bundle.get("msg");
                // Only app_pst is taken from the bundle as the token; the uid logged and the
                // login_account used as puid come from the UserInformation singleton.
                String token = bundle.getString("app_pst");
                bundle.get("expire_time");

                LoggerU.i("37SDK登录成功,uid:"+UserInformation.getInstance().getmUser().getUid()+",token:"+token);
                GameUPlatformUser user = new GameUPlatformUser(context);
                // puid is the login account, not the uid logged above.
                user.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                user.setPtoken(token);
                // The listener gets no result here; loginVerifyToken receives it and the user and
                // carries the success path on.
                loginVerifyToken(context, user, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,"登录失败："+msg);
                // As with init, the SDK's failure code is dropped for -1.
                listener.loginFail(-1,msg);
            }
        });
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        super.logout(context, listener);
        SQGamesSDK.getInstance().sqSDKLogout((Activity)context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // The toast shows even without a listener, but sdkLogout and logoutSuccess run
                // only when one is given.
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");
                if (listener != null) {
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // Unlike init, login and pay, logout failure passes the SDK's own code
                    // through.
                    listener.logoutFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // This and the lifecycle hooks below use the stored platformContext, so it must hold an
        // Activity.
        SQGamesSDK.getInstance().onActivityResult((Activity)platformContext,requestCode,responseCode,data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // SQGamesSDK.onCreate is not forwarded here; initPlatform calls it instead.
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity)platformContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause((Activity)platformContext);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity)platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity)platformContext);
    }

    @Override
    public void onStart(){
        // onStart and onStop call the SDK before super, the reverse of the other hooks.
        SQGamesSDK.getInstance().onStart((Activity)platformContext);
        super.onStart();
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity)platformContext);
        super.onStop();
    }

    @Override
    public void openWebView(String url, final GameUGoPageListener listener) {
        // Opens url with a fixed Chinese string and an empty Bundle as the remaining arguments.
        SQGamesSDK.getInstance().sqLoadUrl((Activity)platformContext,url,"网页内容",new Bundle());
    }

    @Override
    public void payPlatform(final Context context, GameUOrder order, String platformChannelId, final String payData, GameUPayListener payListener) {
        LoggerU.i("sq data:"+payData);

        // An empty payData skips the payment: a toast, and payListener gets payFail.
        if(!TextUtils.isEmpty(payData)) {
            // payData goes to the SDK as-is; TextUtils.isEmpty treats null and "" alike, so both
            // take the else branch.
            SQGamesSDK.getInstance().sqSDKGamePay((Activity)context, payData, new SQSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle bundle) {
                    if (payListener != null) {
                        payListener.paySuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (payListener != null) {
                        // The SDK's failure code is replaced by -1 here as well.
                        payListener.payFail(-1, msg);
                    }
                }
            });
        }else{
            CommonUtils.showToast(context, "支付参数 [payData] 异常");
            LoggerU.e("支付参数 [payData] 异常");
            if (payListener != null) {
                payListener.payFail(-1, "支付参数 [payData] 异常");
            }
        }
    }

    @Override
    public void performFeature(int featureType, final GameUGoPageListener listener) {
        super.performFeature(featureType, listener);
        // 3 opens the user center with argument 1, 4 with argument 3, and 7 binds a phone and
        // reports its code to the listener; any other value does nothing beyond the super call.
        switch (featureType){
            case 3:
                SQGamesSDK.getInstance().sqOpenUserCenter((Activity)platformContext,1);
                break;
            case 4:
                SQGamesSDK.getInstance().sqOpenUserCenter((Activity)platformContext,3);
                break;
            case 7:
                SQGamesSDK.getInstance().sqBindPhone((Activity)platformContext, new BaseGameSDKCallback() {

                    @Override
                    public void onSuccess(int code, Bundle bundle) {
                        // Success passes the SDK's code to performSuccess, and failure passes its
                        // code and message to performFail.
                        if(listener != null)
                            listener.performSuccess(code);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null){
                            listener.performFail(code,msg);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void queryAntiAddiction(Context context, final GameURealNameListener listener) {
    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        // Numbers and extData become strings through +"", so a null extData is sent as the text
        // "null".
        Bundle bundle = new Bundle();
        bundle.putString("serverId", gameData.getZoneId());
        bundle.putString("serverName", gameData.getZoneName());
        bundle.putString("roleId", gameData.getRoleId());
        bundle.putString("roleName", gameData.getRoleName());
        bundle.putString("roleLevel", gameData.getRoleLevel()+"");
        bundle.putString("balance", gameData.getBalance()+"");
        bundle.putString("vipLevel", gameData.getVipLevel()+"");
        bundle.putString("extData", gameData.getExtData()+"");
        // dataType is set only for select server, create role, enter game, role update and custom
        // event; the other types only log a warning, and the bundle is still sent without
        // dataType.
        switch (gameData.getDataType()){
            case GameUGameData.GAMEDATA_TYPE_SELECT_SERVER:
                bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_SELECT_SERVER);
                break;
            case GameUGameData.GAMEDATA_TYPE_CREATE_ROLE:
                bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_CREATE_ROLE);
                break;
            case GameUGameData.GAMEDATA_TYPE_ENTER_GAME:
                bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_ENTER_GAME);
                break;
            case GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE:
                bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE);
                break;
            case GameUGameData.GAMEDATA_TYPE_EXIT:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            case GameUGameData.GAMEDATA_TYPE_INGOT_CONSUME:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] don't support!");
                break;
            case GameUGameData.GAMEDATA_TYPE_POWER_CHANGE:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] don't support!");
                break;
            case GameUGameData.GAMEDATA_TYPE_CUSTOM_EVENT:
                bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_CUSTOM_EVENT);
                break;
            default:
                LoggerU.w("data report type ["+gameData.getDataType()+"] don't support!");
                break;
        }
        // Sent after the switch for every data type, using platformContext rather than a passed
        // context.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext, bundle);
    }

    static {
            /*
             * LogLevel:初始化 log 级别
             * Debug 下 log 输出级别,可以自行调错误拦截级别：
             */
        LoggerU.setDebugLevel(Log.DEBUG);

            /*
             * 初始化 log 级别
             * Debug 下 log 输出级别,可以自行调错误拦截级别：
             * 继承 android.util.Log 相关级别
             */
        Logger.setDebugLevel(Log.DEBUG);

            /*
             * Debug:是否是Debug模式 （true 输出 log; false 不输出 log）
             */
        Logger.setDebug(true);
    }
}
