/*
 * Publishes connectivity and Wi-Fi scan state as RxJava BehaviorSubjects. enableTracking registers
 * NetworkTracker on the application context for connectivity and scan-result broadcasts, enables
 * its manifest component and starts AppCloseObserver. disableTracking undoes the registration and
 * disables the component, and AppCloseObserver calls it when the app's task is removed.
 * NetworkTracker pushes a connection-type code and SSID on connectivity changes, and the scan list
 * plus its SSIDs on scan results. The subjects are static, so every receiver instance feeds the
 * same streams, and each new subscriber first gets the latest value.
 */
package com.talbeza.commonframework.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.BehaviorSubject;

public class NewConnectionManager {
    private static NewConnectionManager instance;
    /**
     * Last active network seen by a connectivity broadcast, or null when none was active.
     */
    private static NetworkInfo activeNetworkInfo;
    // 0: no network, 1: Wi-Fi, 2: mobile
    private static BehaviorSubject<Integer> connectionTypeSubject = BehaviorSubject.create(0);
    /**
     * Reset to an empty string whenever the active network is not Wi-Fi or its SSID cannot be
     * read.
     */
    private static BehaviorSubject<String> ssidSubject = BehaviorSubject.create("");
    /**
     * Created without a seed, so subscribers get nothing until the first scan-results broadcast.
     */
    private static BehaviorSubject<List<ScanResult>> scanResultsSubject = BehaviorSubject.create();
    private static BehaviorSubject<ArrayList<String>> ssidListSubject = BehaviorSubject.create();
    private PackageManager packageManager = null;
    private NetworkTracker networkTracker = new NetworkTracker();
    /**
     * componentName and packageManager are set by enableTracking and kept after disableTracking,
     * so disabling again still reaches the component.
     */
    private ComponentName componentName = null;
    /**
     * Null means not registered; this guards against both registering twice and unregistering
     * twice.
     */
    private Context trackerContext = null;

    public static class NetworkTracker extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Service.CONNECTIVITY_SERVICE);
                activeNetworkInfo = connManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // These codes are one lower than ConnectionInfo's codes for the same cases:
                    // Wi-Fi is 1 here but 2 there.
                    switch (activeNetworkInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI: {
                            connectionTypeSubject.onNext(1);
                            try {
                                WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                                ssidSubject.onNext(wifiInfo.getSSID());
                            } catch (Exception e) {
                                ssidSubject.onNext("");
                            }
                            break;
                        }
                        case ConnectivityManager.TYPE_MOBILE: {
                            connectionTypeSubject.onNext(2);
                            ssidSubject.onNext("");
                            break;
                        }
                        default: {
                            connectionTypeSubject.onNext(0);
                            ssidSubject.onNext("");
                            break;
                        }
                    }
                } else {
                    connectionTypeSubject.onNext(0);
                    ssidSubject.onNext("");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                try {
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    scanResultsSubject.onNext(scanResults);

                    ArrayList<String> ssidList = new ArrayList<>();
                    // One name per scan result in scan order; repeated SSIDs are kept.
                    for (int i = 0; i < scanResults.size(); i++) {
                        ssidList.add(scanResults.get(i).SSID);
                    }
                    ssidListSubject.onNext(ssidList);
                } catch(Exception e) {
                    scanResultsSubject.onNext(null);
                    ssidListSubject.onNext(null);
                }
            }
        }
    }

    public static NewConnectionManager getInstance() {
        // Created lazily on first call.
        if(instance == null){
            instance = new NewConnectionManager();
        }
        return instance;
    }

    public void disableTracking() {
        // Unregistering only when registered avoids the exception unregisterReceiver throws for an
        // unknown receiver.
        if (trackerContext != null) {
            trackerContext.unregisterReceiver(networkTracker);
            trackerContext = null;
        }
        if (componentName != null && packageManager != null) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public static class AppCloseObserver extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
        }
        @Override
        public void onTaskRemoved(Intent rootIntent) {
            NewConnectionManager.getInstance().disableTracking();
            super.onTaskRemoved(rootIntent);
            stopSelf();
        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public void enableTracking(final Context context) {
        packageManager = context.getPackageManager();
        componentName = new ComponentName(context, NetworkTracker.class);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // Registers only if not already on this application context, so repeated calls do not
        // stack registrations; the component enable and service start still run each time.
        if (trackerContext != context.getApplicationContext()) {
            trackerContext = context.getApplicationContext();
            trackerContext.registerReceiver(networkTracker, intentFilter);
        }

        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The started service exists so that its onTaskRemoved can call disableTracking when the
        // user removes the app's task.
        context.startService(new Intent(context, AppCloseObserver.class));
    }

    /**
     * Returns the shared subject itself; a new subscriber at once receives the current code, which
     * is 0 before any broadcast.
     */
    public BehaviorSubject<Integer> getConnectionType() {
        return connectionTypeSubject;
    }

}
