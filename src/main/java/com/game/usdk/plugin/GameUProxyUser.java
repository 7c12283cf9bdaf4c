/*
 * Forwards user-account calls and Activity lifecycle events to a user plugin that PluginFactory
 * supplies, through one shared proxy. Each forwarding method first calls checkUserPlugin. With no
 * plugin, the call is dropped after an error log rather than throwing. initPlugin or setUserPlugin
 * must run first; before that every forwarded call is a no-op. Support checks go through
 * isSupport, because the overridden isSupportMethod answers false whatever plugin is loaded.
 */
package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

public class GameUProxyUser implements IGameUserPluginApi {

    public static String TAG = "GameUProxyUser";

    /**
     * Created on the first getInstance call. getInstance is synchronized, so concurrent first
     * calls cannot build two proxies.
     */
    private static GameUProxyUser instance;
    private IGameUserPluginApi userPlugin;

    private GameUProxyUser() {
    }

    public static synchronized GameUProxyUser getInstance() {
        if (instance == null) {
            instance = new GameUProxyUser();
        }

        return instance;
    }

    /**
     * Guard used by every forwarding method. It returns whether a plugin is set and logs an error
     * each time one is not, so a missing plugin shows up once per dropped call.
     */
    private boolean checkUserPlugin() {
        if (userPlugin != null)
            return true;

        Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [User] Plugin,use DEFAULT");

        return false;
    }

    @Override
    public void exit(Context context, GameUExitListener list) {
        if (checkUserPlugin())
            userPlugin.exit(context, list);
    }

    @Override
    public void init(Context context, GameUInitListener list) {
        if (checkUserPlugin())
            userPlugin.init(context, list);
    }

    public void initPlugin() {
        // Replaces any plugin set earlier, including one passed to setUserPlugin. checkUserPlugin
        // then logs if the factory returned null.
        userPlugin = (IGameUserPluginApi) PluginFactory.getInstance().initPlugin(1);

        checkUserPlugin();
    }

    /**
     * Asks the loaded plugin whether it handles the named method, and answers false when no plugin
     * is loaded.
     */
    public boolean isSupport(String method) {
        if (userPlugin != null) {
            return userPlugin.isSupportMethod(method);
        }

        return false;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Answers false for every method name, even with a plugin loaded, so callers wanting the
        // plugin's answer use isSupport.
        return false;
    }

    @Override
    public void login(Context context, GameULoginListener list) {
        if (checkUserPlugin())
            userPlugin.login(context, list);
    }

    @Override
    public void logout(Context context, GameULogoutListener list) {
        if (checkUserPlugin())
            userPlugin.logout(context, list);
    }

    /**
     * The result and lifecycle methods from here on are plain pass-throughs. The plugin sees these
     * events only if the host Activity calls them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkUserPlugin())
            userPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (checkUserPlugin())
            userPlugin.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        if (checkUserPlugin())
            userPlugin.onCreate(activity, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The one-argument variant reaches the plugin's two-argument onCreate with a null
        // Activity, so the plugin must accept a null activity there.
        if (checkUserPlugin())
            userPlugin.onCreate(null, bundle);
    }

    @Override
    public void onDestroy() {
        if (checkUserPlugin())
            userPlugin.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (checkUserPlugin())
            userPlugin.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (checkUserPlugin())
            userPlugin.onPause();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (checkUserPlugin())
            userPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        if (checkUserPlugin())
            userPlugin.onRestart();
    }

    @Override
    public void onResume() {
        if (checkUserPlugin())
            userPlugin.onResume();
    }

    @Override
    public void onStart() {
        if (checkUserPlugin())
            userPlugin.onStart();
    }

    @Override
    public void onStop() {
        if (checkUserPlugin())
            userPlugin.onStop();
    }

    @Override
    public void openWebView(String url, GameUGoPageListener list) {
        if (checkUserPlugin())
            userPlugin.openWebView(url, list);
    }

    @Override
    public void performFeature(int code, GameUGoPageListener listener) {
        if (checkUserPlugin())
            userPlugin.performFeature(code, listener);
    }

    @Override
    public void postGiftCode(String giftCode) {
        if (checkUserPlugin())
            userPlugin.postGiftCode(giftCode);
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener list) {
        if (checkUserPlugin())
            userPlugin.queryAntiAddiction(context, list);
    }

    @Override
    public void realNameRegister() {
        if (checkUserPlugin())
            userPlugin.realNameRegister();
    }

    @Override
    public void reportData(GameUGameData data) {
        if (checkUserPlugin())
            userPlugin.reportData(data);
    }

    /**
     * Injects a plugin directly, bypassing PluginFactory. A later initPlugin call overwrites it.
     */
    public void setUserPlugin(IGameUserPluginApi userPlugin) {
        this.userPlugin = userPlugin;
    }
}
