package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;

import com.lanrato.gamessdk.modules.oaid.aidl.msa.OaidBinderProxy;

/**
 * Binder client for the Lenovo device id service: getOaid is transaction 1 of
 * com.zui.deviceidservice.IDeviceidInterface.
 */
public interface ILenovoIdService extends IInterface {

    final class LenovoIdProxy extends OaidBinderProxy implements ILenovoIdService {
        public LenovoIdProxy(IBinder remote) {
            // FIRST_CALL_TRANSACTION + 0 is transaction 1.
            super(remote, "com.zui.deviceidservice.IDeviceidInterface", IBinder.FIRST_CALL_TRANSACTION + 0);
        }
    }
}
