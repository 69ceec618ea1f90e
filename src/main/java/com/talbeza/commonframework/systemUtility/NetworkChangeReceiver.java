/*
 * Handles broadcasts by getting a connectivity status string from NetworkUtil and comparing it
 * with the Wi-Fi and mobile-data status texts.
 */
package com.talbeza.commonframework.systemUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);
        if (status.equals("Wifi enabled")) {

        } else if (status.equals("Mobile data enabled")) {

        }
    }
}
