/*
 * Gets the OAID by binding to the ID service named in the intent and calling it over Binder
 * through a proxy. getOaid binds, then blocks on a one-slot queue until the connection callback
 * hands over the IBinder, reads the ID and unbinds in a finally block. oaid stays an empty string
 * when context is null, binding is refused or a step throws.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.IAsusIdService;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 华硕oaid
 */

public class AsusDeviceIdHelper extends BaseDeviceIdHelper {

    /**
     * One-slot hand-off from onServiceConnected, which Android runs on the main thread, to the
     * thread waiting in getOaid.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    /**
     * 当前连接状态的接口
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            SdkLog.logError("AsusDeviceIDHelper=> oaid service onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            try {
                SdkLog.logInfo("AsusDeviceIDHelper=> oaid service onServiceConnected");
                // put waits if a binder is already queued, so a second connection before the next
                // take would block here.
                binderQueue.put(service);
            } catch (Exception locErr) {
                locErr.printStackTrace();
            }
        }
    };

    /**
     * 华硕手机OAID获取
     */
    @Override
    public String getOaid() {
        String oaid = "";
        if (context != null) {
            try {
                Intent locIntent = new Intent();
                ComponentName locComponentName =
                        new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa" +
                                ".SupplementaryDID.SupplementaryDIDService");
                locIntent.setComponent(locComponentName);
                locIntent.setAction("com.asus.msa.action.ACCESS_DID");
                // A false return means no matching service could be bound; the queue is only
                // waited on when this is true.
                boolean isBindSucceed = context.bindService(locIntent, connection, Context
                        .BIND_AUTO_CREATE);
                if (isBindSucceed) {
                    try {
                        // Waits with no timeout until onServiceConnected supplies the binder;
                        // because that callback runs on the main thread, getOaid must be called
                        // from another thread or it never returns.
                        IBinder iBinder = binderQueue.take();
                        // 对方法的封装
                        IAsusIdService.AsusIdProxy proxy = new IAsusIdService.AsusIdProxy(iBinder);
                        oaid = proxy.getOaid();
                        SdkLog.logInfo("AsusDeviceIDHelper=> getOAID oaid:" + oaid);
                    } catch (Exception locErr) {
                        locErr.printStackTrace();
                    } finally {
                        // Unbinds whether the remote call succeeded or threw, so each successful
                        // bind is paired with one unbind.
                        context.unbindService(connection);
                    }
                }
            } catch (Exception locErr) {
                // The outer catch covers failures of the intent setup and bindService itself, such
                // as a SecurityException.
                SdkLog.logError("AsusDeviceIDHelper=> getOAID service not found");
                locErr.printStackTrace();
            }
        } else {
            SdkLog.logError("context is NULL！");
        }
        return oaid;
    }


}
