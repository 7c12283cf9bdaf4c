package com.lanrato.gamessdk.modules.oaid.aidl.msa;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder client for the MSA id service: getOaid is transaction 3 of com.bun.lib.MsaIdInterface.
 * The makers' id services that answer the OAID as one string in the same way extend it with their
 * own descriptor and transaction.
 */
public class OaidBinderProxy implements IInterface {
    private IBinder remote;
    private final String descriptor;
    private final int code;

    public OaidBinderProxy(IBinder remote) {
        this(remote, "com.bun.lib.MsaIdInterface", IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * The descriptor must be the service's own, or the service rejects the call and getOaid gives
     * null.
     */
    protected OaidBinderProxy(IBinder remote, String descriptor, int code) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.code = code;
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
            _data.writeInterfaceToken(descriptor);
            // Synchronous: this blocks until the service answers, so keep it off the main thread.
            remote.transact(code, _data, _reply, 0);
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
