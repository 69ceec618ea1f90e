/*
 * Client builder for the Plus API: it casts the supplied options to Plus.PlusOptions, using a
 * default instance when none are given. It then packs the settings and options into a zzn and
 * hands that to a new zzh together with the connection callbacks.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.util.ScopeUtil;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzh;
import com.google.android.gms.plus.internal.zzn;

final class zzc extends Api.AbstractClientBuilder {
    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final Api.Client a(Context context, Looper looper, ClientSettings settings, Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        Plus.PlusOptions options = (Plus.PlusOptions)o;
        // A null options value gets defaults instead of causing a NullPointerException when
        // options.f is read below.
        if (options == null) {
            options = new Plus.PlusOptions();
        }

        // zzn receives the account name, the scope strings, the options' f entries as an array, an
        // empty array, and the package name twice.
        return new zzh(context, looper, settings, new zzn(settings.b().name, ScopeUtil.a(settings.c()), options.f.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), callbacks, listener);
    }
}
