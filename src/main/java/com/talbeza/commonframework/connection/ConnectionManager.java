/*
 * Turns Android connectivity broadcasts into calls on registered ConnectionInterface listeners.
 * onReceive reads the active network from ConnectivityManager, maps it to a ConnectionInfo code
 * and passes it to notifyListeners, which calls onDisconnected or onConnected on each listener.
 * Listeners live in a static map, so whichever receiver instance the system delivers to reaches
 * the same set. enableReceiver must run first, because it stores the Application that
 * disableReceiver needs to switch the receiver component off; AppCloseObserver calls
 * disableReceiver when the app's task is removed.
 */
package com.talbeza.commonframework.connection;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class ConnectionManager extends BroadcastReceiver {
    /**
     * Keyed by each listener's toString(), so two listeners with equal strings replace each other,
     * and adding the same one twice keeps one entry.
     */
    private static HashMap<String, ConnectionInterface> listeners = new HashMap<>();
    private static ConnectionManager instance = new ConnectionManager();
    private static Application application = null;
    public static ConnectionManager getInstance() {
        return instance;
    }

    public void addListener(ConnectionInterface l){
        if (l != null) {
            listeners.put(l.toString(), l);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Service.CONNECTIVITY_SERVICE);
        try {
            // A null active network means state 1.
            if (connManager.getActiveNetworkInfo() != null) {
                if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                    connectionInfo.setState(2);
                    connectionInfo.setSsid(wifiInfo.getSSID());
                } else if ((connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE)){
                    connectionInfo.setState(3);
                } else {
                    // Any network type other than Wi-Fi or mobile is also reported as state 1, so
                    // listeners see it as a disconnect.
                    connectionInfo.setState(1);
                }
            } else {
                connectionInfo.setState(1);
            }
            // If any step above throws, this call is skipped and no listener hears about the
            // broadcast.
            notifyListeners(connectionInfo);
        }
        catch (Exception exc){
        }
    }

    private void notifyListeners(ConnectionInfo connectionInfo){
        HashMap<String, ConnectionInterface> tmpHash;
        ConnectionInterface l;
        // Iterating a copy lets a listener add or remove listeners from inside its callback
        // without disturbing this loop.
        tmpHash = (HashMap<String, ConnectionInterface>) listeners.clone();
        for (Map.Entry<String, ConnectionInterface> entry : tmpHash.entrySet()) {
           l = entry.getValue();
            if (connectionInfo.getState() == 1){
                l.onDisconnected(connectionInfo);
            } else {
                l.onConnected(connectionInfo);
            }
        }
    }

    public void removeListener(ConnectionInterface l){
        // Removes by the same toString() key that addListener used.
        listeners.remove(l.toString());
    }

    /**
     * Stores app for disableReceiver and enables the manifest-declared receiver component without
     * killing the app process.
     */
    public void enableReceiver(Application app){
        application = app;
        PackageManager pm = application.getPackageManager();

        ComponentName compName = new ComponentName(application, ConnectionManager.class);

        pm.setComponentEnabledSetting(compName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static class AppCloseObserver extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }
        @Override
        public void onCreate() {
            super.onCreate();
        }
        @Override
        public void onTaskRemoved(Intent rootIntent) {
            ConnectionManager.getInstance().disableReceiver();
            super.onTaskRemoved(rootIntent);
        }
    }

    public void disableReceiver(){
        if (application != null) {
            PackageManager pm = application.getPackageManager();

            ComponentName compName = new ComponentName(application, ConnectionManager.class);

            pm.setComponentEnabledSetting(compName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
