/*
 * Gets the OAID by binding to a service named only by package and class, waiting for its IBinder
 * on a one-slot queue, and calling getOaid on the proxy class. The connection callback fills the
 * queue and getOaid drains it, then unbinds in finally. oaid is empty when context is null, the
 * bind fails or any step throws.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.ILenovoIdService;

import java.util.concurrent.LinkedBlockingQueue;

public class LenovoDeviceIdHelper extends BaseDeviceIdHelper {

    /**
     * Capacity-one queue carrying the binder from onServiceConnected, delivered on the main
     * thread, to the caller of getOaid.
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
                SdkLog.logInfo("LenovoDeviceIDHelper=> oaid service onServiceConnected");
                // put blocks while an earlier binder is still waiting to be taken.
                binderQueue.put(service);
            } catch (Exception locErr) {
                locErr.printStackTrace();
            }
        }
    };

    /**
     * 联想手机OAID获取
     */
    @Override
    public String getOaid() {
        String oaid = "";
        if (context != null) {
            try {
                Intent locIntent = new Intent();
                // No action is set; the intent targets the service by package and class name only.
                locIntent.setClassName("com.zui.deviceidservice","com.zui.deviceidservice.DeviceidService");

                // The bind result is logged, and the wait below only happens when it is true.
                boolean isBindSucceed = context.bindService(locIntent, connection, Context
                        .BIND_AUTO_CREATE);
                SdkLog.logTagged("LenovoDeviceIDHelper", "getOAID isBindSuccess=" + isBindSucceed);
                if (isBindSucceed) {
                    try {
                        // Blocks with no timeout for the callback; getOaid must therefore run off
                        // the main thread, which delivers onServiceConnected.
                        IBinder iBinder = binderQueue.take();
                        // 对方法的封装
                        ILenovoIdService.LenovoIdProxy proxy = new ILenovoIdService.LenovoIdProxy(iBinder);
                        oaid = proxy.getOaid();
                        SdkLog.logInfo("LenovoDeviceIDHelper=> getOAID oaid:" + oaid);
                    } catch (Exception locErr) {
                        locErr.printStackTrace();
                    } finally {
                        // Always unbinds after a successful bind, even when the proxy call throws.
                        context.unbindService(connection);
                    }
                }
            } catch (Exception locErr) {
                // Catches errors from the intent setup or bindService, leaving oaid empty.
                SdkLog.logError("LenovoDeviceIDHelper=> getOAID service not found");
                locErr.printStackTrace();
            }
        } else {
            SdkLog.logError("context is NULL！");
        }
        return oaid;
    }
}
