package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder client for the Oppo device id service: getOaid(package, signature SHA1, type) is
 * transaction 1 of com.heytap.openid.IOpenID.
 */
public interface IOppoIdService extends IInterface {

    final class OppoIdProxy implements IOppoIdService {
        private IBinder remote;

        public OppoIdProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /** The OAID, or null when the transaction or reading the reply fails. */
        public String getOaid(String pkgName, String signSha1, String type) {
            // Parcels come from a pool and go back to it in the finally block, whether or not the
            // call succeeds.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                _data.writeString(pkgName);
                _data.writeString(signSha1);
                // The three strings must be written in the order the service reads them.
                _data.writeString(type);
                // Flags 0 makes a synchronous call: the thread blocks until the service replies.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                // Rethrows an exception raised in the service, so it ends up in the catch below
                // and gives null.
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
