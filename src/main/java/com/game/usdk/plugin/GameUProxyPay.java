/*
 * Routes payment calls from the SDK to a pay plugin that PluginFactory supplies, through one
 * lazily created shared proxy. initPlugin or setPayPlugin must run first. Until a plugin is set,
 * isSupportMethod answers false and pay only shows a toast.
 */
package com.game.usdk.plugin;

import android.content.Context;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.xutils.tools.utils.ToastUtil;

public class GameUProxyPay implements IGamePayPluginApi {

    public static String TAG = "GameUProxyPay";

    private static GameUProxyPay instance;
    private IGamePayPluginApi payPlugin;

    private GameUProxyPay() {
    }

    public static synchronized GameUProxyPay getInstance() {
        if (instance == null) {
            instance = new GameUProxyPay();
        }

        return instance;
    }

    public void initPlugin() {
        // The cast expects PluginFactory to return an IGamePayPluginApi for type 2. A null result
        // leaves the proxy in its fallback mode.
        payPlugin = (IGamePayPluginApi) PluginFactory.getInstance().initPlugin(2);

        if (payPlugin == null) {
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [Pay] Plugin,use DEFAULT");
        }

    }

    @Override
    public boolean isSupportMethod(String method) {
        if (payPlugin != null)
            return payPlugin.isSupportMethod(method);

        return false;
    }

    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener payListener) {
        if (payPlugin != null) {
            payPlugin.pay(context, order, payListener);
        } else {
            // No event reaches payListener in this branch, so the caller gets neither success nor
            // failure.
            ToastUtil.toast(GameUSDK.getInstance().getContext(), "[PAY] plugin未配置，请检查");
        }
    }

    public void setPayPlugin(IGamePayPluginApi payPlugin) {
        this.payPlugin = payPlugin;
    }
}
