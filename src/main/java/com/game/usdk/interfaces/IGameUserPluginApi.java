/*
 * User plugin contract with three groups. Account calls report through their own listeners. Data
 * reporting and platform-feature calls return nothing. Lifecycle hooks mirror Activity callbacks
 * so a host can forward them.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

/**
 * 用户插件（PluginFactory 类型 1）：帐号、数据上报、平台功能与 Activity 生命周期
 */
public interface IGameUserPluginApi {
    /**
     * Lets callers check, by method name, whether an optional method is implemented before calling
     * it.
     */
    boolean isSupportMethod(String method);

    void init(Context context, GameUInitListener listener);

    void login(Context context, GameULoginListener listener);

    void logout(Context context, GameULogoutListener listener);

    void exit(Context context, GameUExitListener listener);

    void reportData(GameUGameData data);

    void openWebView(String url, GameUGoPageListener listener);

    void performFeature(int code, GameUGoPageListener listener);

    void postGiftCode(String giftCode);

    /**
     * GameURealNameListener declares no methods, so this call has no way to report a result
     * through it.
     */
    void queryAntiAddiction(Context context, GameURealNameListener listener);

    void realNameRegister();

    /**
     * Activity-aware onCreate; prefer it over the deprecated overload that takes only a Bundle.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    @Deprecated
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Mirrors Activity.onRequestPermissionsResult, so the plugin sees the results of permission
     * requests.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
