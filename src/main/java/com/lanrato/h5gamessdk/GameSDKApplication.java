/*
 * Application entry point that starts OAID collection as soon as a base context is attached and
 * sets up SDKAppManager in the main process only. It can run as the real Application or as a
 * listener driven by GameUSDKApplicationProxy, whose onProxy callbacks forward to the matching
 * lifecycle methods. onProxyAttachBaseContext also records the proxy's application, so
 * initApplication passes that instance to SDKAppManager instead of this one.
 */
package com.lanrato.h5gamessdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.game.usdk.GameUSDKApplicationProxy;
import com.game.usdk.interfaces.IApplicationListener;
import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.AppUtil;
import com.gamesdk.baselibs.utils.Logger;

public class GameSDKApplication extends Application implements IApplicationListener {

    public Application usdkApplication;

    /**
     * Tries the AppUtil lookup from this context first and falls back to a lookup by the current
     * pid; the result may still be empty.
     */
    private String resolveProcessName() {

        String processName = AppUtil.getCurrentProcessName(this);
        if (TextUtils.isEmpty(processName)) {
            processName = AppUtil.getProcessName(android.os.Process.myPid());
        }
        return processName;
    }

    private void initApplication() {
        Logger.i("initApplication()," +
                "application:" + usdkApplication);
        // Prefers the application recorded by setApplication and falls back to this object when it
        // is null.
        SDKAppManager.getInstance().init(usdkApplication != null ? usdkApplication : this, 1037, Constant.class, ResConstant.class);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in every process and before onCreate, unlike initApplication, which is limited to
        // the main process.
        OAIDManager.getInstance(base).init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = resolveProcessName();
        // An empty name counts as the main process, so setup still runs when both lookups fail; a
        // process whose name differs from the package name, such as one with a ":" suffix, skips
        // it.
        if (TextUtils.isEmpty(processName) || getPackageName().equals(processName)) {
            initApplication();
        }
    }

    public void setApplication(Application application) {
        Logger.i("setApplication() " +
                "application:" + application);
        this.usdkApplication = application;
    }

    /*
     * As a listener of the unified SDK's application (meta-data APPLICATION_PROXY_NAME), this SDK's
     * application setup runs inside that application.
     */
    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Attaches the base context to this object so that its own Context calls, such as
        // getPackageName in onCreate, work when the proxy drives it.
        attachBaseContext(base);
        setApplication(GameUSDKApplicationProxy.getInstance().getApplication());
    }

    @Override
    public void onProxyCreate() {
        // Relies on onProxyAttachBaseContext having run first, so that usdkApplication is set
        // before initApplication reads it.
        onCreate();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyTerminate() {
        onTerminate();
    }
}
