package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;

import com.lanrato.gamessdk.modules.oaid.aidl.msa.OaidBinderProxy;

/**
 * Binder client for the Asus device id service: getOaid is transaction 3 of
 * com.asus.msa.SupplementaryDID.IDidAidlInterface.
 */
public interface IAsusIdService extends IInterface {

    final class AsusIdProxy extends OaidBinderProxy implements IAsusIdService {
        public AsusIdProxy(IBinder remote) {
            // FIRST_CALL_TRANSACTION is 1, so + 2 is transaction 3.
            super(remote, "com.asus.msa.SupplementaryDID.IDidAidlInterface", IBinder.FIRST_CALL_TRANSACTION + 2);
        }
    }
}
