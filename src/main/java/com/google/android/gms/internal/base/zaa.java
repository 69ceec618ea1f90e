/*
 * Base binder proxy: R starts a request parcel stamped with the interface descriptor, then a, b or
 * c sends it through the held IBinder. Each sending method takes ownership of the request parcel
 * and recycles it, whether or not the call succeeds.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder a;
    private final String b;

    protected zaa(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    protected final Parcel R() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.b);
        return parcel;
    }

    protected final Parcel a(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            this.a.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so a
            // normal return means the remote call succeeded.
            reply.readException();
        } catch (RuntimeException e) {
            // The caller never receives the reply on this path, so it is recycled here before the
            // exception is rethrown.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        // The caller now owns the reply and must recycle it after reading.
        return reply;
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    protected final void b(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            this.a.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }

    }

    // One-way call; always sent with transaction code 1.
    protected final void c(int code, Parcel data) throws RemoteException {
        try {
            // A null reply and flag 1 (FLAG_ONEWAY) make transact return without waiting for the
            // remote side.
            this.a.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }

    }
}
