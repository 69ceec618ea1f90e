/*
 * Binder interface of three remote calls: a toggle-style boolean call, a boolean query, and a
 * string query.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
    boolean a(boolean z) throws RemoteException;

    boolean c() throws RemoteException;

    String d() throws RemoteException;
}
