package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;

import com.lanrato.gamessdk.modules.oaid.aidl.msa.OaidBinderProxy;

/**
 * Binder client for the Samsung device id service: getOaid is transaction 1 of
 * com.samsung.android.deviceidservice.IDeviceIdService.
 */
public interface ISamsungIdService extends IInterface {

    final class SamsungIdProxy extends OaidBinderProxy implements ISamsungIdService {
        public SamsungIdProxy(IBinder remote) {
            // FIRST_CALL_TRANSACTION + 0 is transaction 1.
            super(remote, "com.samsung.android.deviceidservice.IDeviceIdService", IBinder.FIRST_CALL_TRANSACTION + 0);
        }
    }
}
