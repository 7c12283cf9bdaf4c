/*
 * Fallback ISdk implementation: every one of its six methods only logs a warning naming itself, so
 * a call reaching it changes nothing and throws nothing.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.param.SDKParams;

/**
 * 代理的目标：交给加载的SDK委托类，代理的接口取自本类；SDK本体未接手的调用落到这里，只记一行日志
 */
public class SdkProxyTarget implements ISdk {

    private static final String TAG = SdkProxyTarget.class.getSimpleName();

    /**
     * Logs at warn level, tagged with the class's simple name; for example, pay logs "pay: not
     * handled by the SDK".
     */
    private void unhandled(String method) {
        Log.w(TAG, method + ": not handled by the SDK");
    }

    @Override
    public void init(Activity activity, SDKParams params) {
        unhandled("init");
    }

    @Override
    public void login(Activity activity, SDKParams params) {
        unhandled("login");
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        unhandled("logout");
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        unhandled("pay");
    }

    @Override
    public void submitRoleData(Activity activity, SDKParams params) {
        unhandled("submitRoleData");
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
        unhandled("exit");
    }
}
