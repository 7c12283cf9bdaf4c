package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder client for the Lenovo device id service: getOaid is transaction 1 of
 * com.zui.deviceidservice.IDeviceidInterface.
 */
public interface ILenovoIdService extends IInterface {

    final class LenovoIdProxy implements ILenovoIdService {
        private IBinder remote;

        public LenovoIdProxy(IBinder obj) {
            remote = obj;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /** The OAID, or null when the transaction or reading the reply fails. */
        public String getOaid() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                _reply.readException();
                return _reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                _data.recycle();
                _reply.recycle();
            }
            return null;
        }
    }
}
