/*
 * Gets the OAID from a bound system service. getOaid binds with an explicit component and action,
 * blocks until onServiceConnected puts the IBinder into a one-slot queue, then reads the ID and
 * the limit flag through IOpenDeviceIdService.Proxy. It unbinds in finally. oaid stays empty if
 * context is null, the bind is refused or a step throws.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.IOpenDeviceIdService;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 华为手机OAID获取
 */

public class HuaweiDeviceIdHelper extends BaseDeviceIdHelper {
    /**
     * Hands the binder from the connection callback, which runs on the main thread, to the thread
     * blocked in getOaid; it holds one item.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    /**
     * 当前连接状态的接口
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            try {
                SdkLog.logInfo("HWDeviceIDHelper=> hw oaid service onServiceConnected");
                // put waits while a previous binder is still queued.
                binderQueue.put(service);
            } catch (Exception locErr) {
                locErr.printStackTrace();
            }
        }
    };

    @Override
    public String getOaid() {
        String oaid = "";
        if (context != null) {
            try {
                Intent locIntent = new Intent();
                ComponentName locComponentName = new ComponentName("com.huawei.hwid",
                        "com.huawei.hms" + ".opendeviceidentifier.OpenDeviceIdentifierBindService");
                locIntent.setComponent(locComponentName);
                locIntent.setAction("com.uodis.opendevice" + ".OPENIDS_SERVICE");
                // The queue is only waited on when bindService returns true; false leaves oaid
                // empty.
                boolean isBindSucceed = context.bindService(locIntent, connection, Context.BIND_AUTO_CREATE);
                if (isBindSucceed) {
                    try {
                        // Blocks with no timeout until the service connects; calling getOaid on
                        // the main thread would wait forever, since that thread must deliver
                        // onServiceConnected.
                        IBinder iBinder = binderQueue.take();
                        IOpenDeviceIdService.Proxy proxy = new IOpenDeviceIdService.Proxy(iBinder);
                        oaid = proxy.getOaid();
                        // Makes a second remote call only for the log line, reading the limit flag
                        // through isOaidLimited.
                        SdkLog.logInfo("HWDeviceIDHelper=> getOAID oaid:" + oaid + ",boos:" + proxy.isOaidLimited());
                    } catch (Exception locErr) {
                        locErr.printStackTrace();
                    } finally {
                        // Runs whether or not the remote calls threw, so each successful bind is
                        // matched by one unbind.
                        context.unbindService(connection);
                    }
                }
            } catch (Exception locErr) {
                // Reached when building the intent or bindService throws, for example with a
                // SecurityException.
                SdkLog.logError("HWDeviceIDHelper=> getOAID hw service not found");
                locErr.printStackTrace();
            }
        } else {
            SdkLog.logError("context is NULL！");
        }
        return oaid;
    }
}
