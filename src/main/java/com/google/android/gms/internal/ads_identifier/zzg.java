/*
 * Client proxy that turns each zze method into one binder transaction on the advertising-ID
 * service descriptor given to the superclass: d sends code 1 and reads a string, c sends code 6,
 * and a sends code 2 and reads a boolean. Each method builds its request with R, sends it through
 * the inherited a, and recycles the reply once its value is read.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {
    zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean a(boolean z) throws RemoteException {
        Parcel data = R();
        zzc.a(data, true);
        data = a(2, data);
        boolean result = zzc.a(data);
        data.recycle();
        return result;
    }

    @Override
    public final boolean c() throws RemoteException {
        Parcel reply = a(6, R());
        boolean result = zzc.a(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String d() throws RemoteException {
        Parcel reply = a(1, R());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
