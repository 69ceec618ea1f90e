/*
 * Turns three system broadcasts into listener callbacks: a wifi state change reports WifiManager's
 * state, a connectivity change reports the wifi network's state as a code from 5 to 10, and new
 * scan results call onScanResults. The managers are fetched again from the given context on each
 * broadcast. The listener is fixed at construction, and an instance without one ignores
 * everything.
 */
package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Forwards wifi state, connectivity and scan-result broadcasts to the listener given when it is
 * registered. It ignores every broadcast while no listener is set.
 */
public class NetworkWatcher extends BroadcastReceiver {

	public interface OnChangeNetworkStatusListener {
		public abstract void onWifiStateChanged(int state);

		public abstract void onConnectivityChanged(int stateNetwrod);
		public abstract void onScanResults();
	}

	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	/**
	 * Set only by the one-argument constructor and never changed afterwards.
	 */
	private OnChangeNetworkStatusListener networkStatusListener;

	/** The form the manifest starts; it has no listener. */
	public NetworkWatcher() {
	}

	public NetworkWatcher(OnChangeNetworkStatusListener listener) {
		networkStatusListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An instance made with the empty constructor always stops here.
		if(networkStatusListener == null){
			return;
		}
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String action = intent.getAction();

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {//wifi模块状态改变引起的网络改变
			networkStatusListener.onWifiStateChanged(wifiManager.getWifiState());
			// Also maps each state to a code: disabled 0, disabling 1, enabled 2, enabling 3,
			// unknown 4.
			switch (wifiManager.getWifiState()) {
				case WifiManager.WIFI_STATE_DISABLED:
					networkStatusListener.onWifiStateChanged(0);
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					networkStatusListener.onWifiStateChanged(1);
					break;
				case WifiManager.WIFI_STATE_ENABLED:

					networkStatusListener.onWifiStateChanged(2);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					networkStatusListener.onWifiStateChanged(3);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					networkStatusListener.onWifiStateChanged(4);
					break;
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络状态改变引起的
			// Only the wifi network is inspected; if its info is null or unavailable, no callback
			// is made for this broadcast.
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isAvailable()) {
				// Codes follow on from the wifi state codes: connected 5, connecting 6,
				// disconnected 7, disconnecting 8, suspended 9, unknown 10.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {//当前网络可用

					networkStatusListener.onConnectivityChanged(5);
				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {//网络连接中

					networkStatusListener.onConnectivityChanged(6);
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {//没有连接到网络

					networkStatusListener.onConnectivityChanged(7);
				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTING) {//正在断开网络

					networkStatusListener.onConnectivityChanged(8);
				} else if (networkInfo.getState() == NetworkInfo.State.SUSPENDED) {

					networkStatusListener.onConnectivityChanged(9);
				} else if (networkInfo.getState() == NetworkInfo.State.UNKNOWN) {

					networkStatusListener.onConnectivityChanged(10);
				}
			}
		} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			// No results are passed on, so the listener has to read them from WifiManager itself.
			networkStatusListener.onScanResults();
		}
	}
}
