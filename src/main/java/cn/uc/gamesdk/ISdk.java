/*
 * Six channel-SDK operations, each taking the calling Activity and an SDKParams map and returning
 * nothing, so no outcome comes back through the call itself.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

/**
 * 渠道SDK的接口：UCGameSdk经由加载器得到的代理调用它，结果以事件发布
 */
public interface ISdk {

    void init(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void submitRoleData(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);
}
