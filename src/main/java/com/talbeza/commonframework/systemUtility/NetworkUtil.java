package com.talbeza.commonframework.systemUtility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * The phone's network state as the commissioning screens need it: the kind of active connection,
 * the Wi-Fi network joined, and binding the app's traffic to Wi-Fi while that network is the
 * appliance's own access point (which has no internet, so Android would otherwise route over
 * mobile data).
 */
public class NetworkUtil {

    private static final String STATUS_WIFI = "Wifi enabled";
    private static final String STATUS_MOBILE = "Mobile data enabled";
    private static final String STATUS_NOT_CONNECTED = "Not connected to Internet";

    /** The Wi-Fi network the app's traffic is bound to, or null. */
    private static Network boundNetwork = null;

    /**
     * STATUS_WIFI or STATUS_MOBILE by the type of the connected active network, else
     * STATUS_NOT_CONNECTED.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return STATUS_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return STATUS_MOBILE;
            }
        }
        return STATUS_NOT_CONNECTED;
    }

    /** Whether the phone is connected to a Wi-Fi network (with or without internet). */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * The SSID of the Wi-Fi network joined, without the quotes getSSID puts around it; "" when
     * there is none.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            ssid = "";
        }
        return ssid.replace("\"", "");
    }

    /**
     * Sends the app's traffic over the connected Wi-Fi network (the appliance's access point),
     * even though that network has no internet, until that network is lost. Does nothing when no
     * Wi-Fi network is connected or the app is bound to it already.
     */
    public static synchronized void bindToWifiNetwork(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        for (final Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                continue;
            }
            if (network.equals(boundNetwork)) {
                return;
            }
            bindProcess(connectivityManager, network);
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onLost(Network lost) {
                            synchronized (NetworkUtil.class) {
                                if (lost.equals(boundNetwork)) {
                                    bindProcess(connectivityManager, null);
                                }
                            }
                            if (lost.equals(network)) {
                                connectivityManager.unregisterNetworkCallback(this);
                            }
                        }
                    });
            return;
        }
    }

    private static void bindProcess(ConnectivityManager connectivityManager, Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        boundNetwork = network;
    }
}
