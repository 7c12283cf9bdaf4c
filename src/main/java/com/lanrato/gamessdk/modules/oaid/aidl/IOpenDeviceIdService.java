/*
 * Declares a Binder interface and a hand-written client Proxy that marshals calls to a remote
 * service. Each call writes the interface token, makes a transaction by code, rethrows any remote
 * exception and then reads the result. Both Parcels are recycled in finally. getOaid uses the
 * first transaction code and returns null on failure, and isOaidLimited uses the second and
 * returns false on failure.
 */
package com.lanrato.gamessdk.modules.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenDeviceIdService extends IInterface {

    // 华为
    final class Proxy implements IOpenDeviceIdService {
        /**
         * Binder of the connected service, given by the caller; the Proxy does not bind or unbind
         * it.
         */
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getOaid() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                // The token must match the descriptor the remote side checks, or the call fails
                // and getOaid returns null.
                _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                // Flags 0 makes a two-way call that waits for the reply before reading it.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                // Rethrows an exception the remote side wrote into the reply, before any result is
                // read.
                _reply.readException();
                return _reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                _data.recycle();
                _reply.recycle();
            }
            // Reached only after a caught exception; finally has already recycled both Parcels.
            return null;
        }

        public boolean isOaidLimited() {
            boolean result = false;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                // The second method of the remote interface; its boolean comes back as a non-zero int.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                _reply.readException();
                result = _reply.readInt() != 0;
            } catch (Throwable e) {
                // 调用失败时返回 false
            } finally {
                _data.recycle();
                _reply.recycle();
            }
            return result;
        }

    }
}
