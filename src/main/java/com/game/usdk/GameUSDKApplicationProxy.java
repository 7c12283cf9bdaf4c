/*
 * Singleton that passes Application lifecycle events on to listener objects named in the manifest.
 * onAppAttachBaseContext must run first: it stores the Application, loads the plugin table into
 * PluginFactory, builds the listener list from meta-data and calls each listener's attach hook.
 * The later lifecycle methods walk that same list in its original order.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用于游戏应用Application的代理类
 */
public class GameUSDKApplicationProxy {
    /**
     * 默认包名，用于补全以"."开头的类名
     */
    private static final String DEFAULT_PKG_NAME = "com.game.usdk";

    /**
     * meta-data中代理类名的键
     */
    private static final String APP_PROXY_NAME = "APPLICATION_PROXY_NAME";

    /**
     * 字符串表示的app名称分隔符
     */
    private static final String APP_NAME_SPLITE_CAHR = ",";

    /**
     * Set by onAppAttachBaseContext and returned by getApplication; it is null until then.
     */
    private Application application;
    private static GameUSDKApplicationProxy instance;

    /**
     * 所有需要监听的application
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);

    private GameUSDKApplicationProxy() {

    }

    public static GameUSDKApplicationProxy getInstance() {
        if (instance == null) {
            instance = new GameUSDKApplicationProxy();
        }
        return instance;
    }

    public Application getApplication() {
        return this.application;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        try {
            LoggerU.i("onAppAttachBaseContext，go init [config] ");
            // Clearing first keeps a repeated attach from registering each listener twice.
            applicationListeners.clear();
            // 装载插件信息
            PluginFactory.getInstance().loadPluginInfo(base);

            // 获取代理配置
            Bundle bundle = SDKTools.getMetaData(base);
            if (bundle.containsKey(APP_PROXY_NAME)) {
                String applications = bundle.getString(APP_PROXY_NAME);
                if (TextUtils.isEmpty(applications)) {
                    return;
                }
                // Names are split on ',' and empty pieces are skipped, so "a.B,,.C" yields
                // listeners for "a.B" and "com.game.usdk.C".
                String[] names = applications.split(APP_NAME_SPLITE_CAHR);
                for (String name : names) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    LoggerU.i("add a new application listener:" + name);
                    IApplicationListener listener = newApplicationInstance(name);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }

            // Exceptions from loading, from the listener cast or from a listener's hook are caught
            // below, so one failure stops the remaining listeners from being added or attached.
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类名创建application监听实例
     *
     * @param className
     * @return
     */
    private IApplicationListener newApplicationInstance(String className) {
        if (className == null || SDKTools.isNullOrEmpty(className)) {
            return null;
        }
        String fullName = className;
        if (className.startsWith(".")) {
            // 补全
            fullName = DEFAULT_PKG_NAME + className;
            Log.e("GameUSDK", "[APPLICATION_PROXY_NAME] must NOT NULL");
        }
        try {
            LoggerU.i("the newApplicaiton created,name:" + fullName);
            // The class needs an accessible no-argument constructor. A missing class or a failed
            // construction yields null and is skipped, while a class that is not an
            // IApplicationListener throws ClassCastException to the caller.
            return (IApplicationListener) Class.forName(fullName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        try {
            // Any exception, including one thrown by a listener, ends the loop, so later listeners
            // miss onProxyCreate.
            LoggerU.i("the application is " + this.application.toString());
            for (IApplicationListener listener : applicationListeners) {
                listener.onProxyCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTerminate() {
        // Unlike onAppCreate, this method and onAppConfigurationChanged catch no exception, so a
        // listener that throws propagates to the Application.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyTerminate();
        }
    }
}
