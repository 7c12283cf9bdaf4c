/*
 * Application entry point that forwards lifecycle events to GameUSDKApplicationProxy. In a
 * secondary process it does so only when the manifest meta-data flag ALLOW_MULTIPLE_PROCESSES is
 * true. attachBaseContext reads that flag and runs before the other callbacks, which test it.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.gamessdk.modules.third.OAIDManager;

public class GameUSDKApplication extends Application {
    private boolean allowMultipleProcesses;

    /**
     * 判断是否是主进程
     *
     * @return
     */
    private boolean isMainApplication() {
        // On Android the default process name equals the package name, so any secondary process,
        // such as one named with a ':' suffix, gives false.
        String packageName = getPackageName();
        String processName = SDKTools.getProcessName(Process.myPid());
        boolean isMainApp = packageName.equals(processName);
        LoggerU.i("isMainApp:" + isMainApp);
        return isMainApp;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Bundle bundle = SDKTools.getMetaData(this);
        // A missing key reads as false, which limits the proxy to the main process.
        allowMultipleProcesses = bundle.getBoolean("ALLOW_MULTIPLE_PROCESSES");

        try {
            // MultiDex is installed before the proxy or any plugin class is touched, so classes
            // held in secondary dex files can be found.
            MultiDex.install(this);
        } catch (Exception e) {
            Log.e("GameUSDK", "MultiDex error! please check MultiDex jar");
        }

        if (!isMainApplication()) {// 代理其他进程初始化
            if (allowMultipleProcesses) {
                GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
            }
        } else {
            //oaid初始化请在SDK.init之前调用，以确保oaid能正确返回。
            OAIDManager.getInstance(base).init(base);
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
            // 此处不要加代码
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The proxy call is skipped only when the process is secondary and multiple processes are
        // not allowed; onCreate and onTerminate use the same guard.
        if (!allowMultipleProcesses && !isMainApplication()) {
            return;
        }
        GameUSDKApplicationProxy.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!allowMultipleProcesses && !isMainApplication()) {
            return;
        }
        GameUSDKApplicationProxy.getInstance().onAppCreate(this);
        // 此处不要加代码
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!allowMultipleProcesses && !isMainApplication()) {
            return;
        }
        GameUSDKApplicationProxy.getInstance().onTerminate();
        // 此处不要加代码
    }

}
