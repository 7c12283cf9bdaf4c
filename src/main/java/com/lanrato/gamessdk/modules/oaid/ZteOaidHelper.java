/*
 * Reads the device's OAID by binding to an MSA ID service, waiting for its binder and querying it
 * through OaidBinderProxy. The service connection's onServiceConnected passes the binder to
 * getOaid through a one-slot queue. getOaid binds, blocks on that queue, reads the ID and then
 * unbinds. It returns an empty string when no context is set, when binding is refused or when any
 * step throws.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.msa.OaidBinderProxy;

import java.util.concurrent.LinkedBlockingQueue;

public class ZteOaidHelper extends BaseDeviceIdHelper {
    /**
     * One-slot hand-off from the connection callback to getOaid: the callback puts one binder in
     * and the waiting take removes it.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkLog.info("ZTEDeviceIDHelper=> oaid service onServiceConnected");
                // Wakes the getOaid call that is blocked in take().
                ZteOaidHelper.this.binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; nothing is removed from binderQueue here.
            SdkLog.warn("ZTEDeviceIDHelper=> oaid service onServiceDisconnected");
        }
    };

    public ZteOaidHelper() {
    }

    @Override
    public String getOaid() {
        // Stays empty unless the proxy read succeeds, so each failure path below returns "".
        String oaid = "";
        if (context != null) {
            try {
                Intent intent = new Intent();
                // Targets the service by class name and action, and the extra carries this app's
                // package name to the service.
                intent.setClassName("", "com.mdid.msa.service.MsaIdService");
                intent.setAction("com.bun.msa.action.bindto.service");
                intent.putExtra("com.bun.msa.param.pkgname", this.context.getPackageName());
                // If binding is refused, "" is returned and nothing is unbound.
                if (!this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    return oaid;
                }

                try {
                    // blocks until the service connection delivers its binder
                    IBinder iBinder = this.binderQueue.take();
                    oaid = new OaidBinderProxy(iBinder).getOaid();
                    SdkLog.info("ZTEDeviceIDHelper=> getOAID oaid:" + oaid);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs once take has returned, whether or not the proxy read threw, so each
                    // successful bind is paired with one unbind.
                    this.context.unbindService(this.serviceConnection);
                }
            } catch (Exception e) {
                // Exceptions from building the intent or from bindService land here; oaid is still
                // "" and is returned below.
                SdkLog.warn("ZTEDeviceIDHelper=> getOAID service not found");
                e.printStackTrace();
            }

            return oaid;
        } else {
            SdkLog.warn("context is NULL！");
            return "";
        }
    }
}
