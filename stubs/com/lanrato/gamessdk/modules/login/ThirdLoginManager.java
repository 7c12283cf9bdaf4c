/*
 * Stand-in for the one-tap (carrier number) login service, outside code that can't be had. It is
 * not supported here: isSupport() is always false, so login falls back to the SDK's own screens.
 * A login asked for anyway is answered at once through the callback as not supported (code -1),
 * which the login screen treats like any failed one-tap login. Other calls are logged.
 */
package com.lanrato.gamessdk.modules.login;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class ThirdLoginManager {

    private static final String TAG = "ThirdLoginManager";
    public static final int CODE_NOT_SUPPORTED = -1;

    /** Whether the one-tap login screen is showing; it never shows here. */
    public static boolean isShanYanLoginViewShowing = false;

    public interface ThirdLoginCallBack {
        void loginStart();

        void loginResult(int code, String result);
    }

    public static class ThirdLoginCallBackAdapter implements ThirdLoginCallBack {
        @Override
        public void loginStart() {
        }

        @Override
        public void loginResult(int code, String result) {
        }
    }

    private static ThirdLoginManager instance;
    private ThirdLoginCallBack callBack;

    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void init(Application application) {
        Log.i(TAG, "init: one-tap login not supported");
    }

    public boolean isSupport() {
        return false;
    }

    public void setSupport(boolean support) {
        Log.i(TAG, "setSupport(" + support + "): one-tap login stays unsupported");
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUserAgreementUrl(String url) {
        Log.i(TAG, "setUserAgreementUrl " + url);
    }

    public void login(Activity activity) {
        if (callBack != null) {
            callBack.loginStart();
            callBack.loginResult(CODE_NOT_SUPPORTED, "one-tap login not supported");
        }
    }

    public void clickEvent(Activity activity, String event, HashMap params) {
        Log.i(TAG, "clickEvent " + event + " " + params);
    }
}
