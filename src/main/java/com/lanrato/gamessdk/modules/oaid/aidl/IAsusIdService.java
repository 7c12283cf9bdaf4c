package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder client for the Asus device id service: getOaid is transaction 3 of
 * com.asus.msa.SupplementaryDID.IDidAidlInterface.
 */
public interface IAsusIdService extends IInterface {

    final class AsusIdProxy implements IAsusIdService {
        private IBinder remote;

        public AsusIdProxy(IBinder obj) {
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
                _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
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
