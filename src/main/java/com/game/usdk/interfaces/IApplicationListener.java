package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理监听：由 meta-data APPLICATION_PROXY_NAME 指定类名，GameUSDKApplicationProxy 以无参构造创建，
 * 并把 Application 的生命周期转给它
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
