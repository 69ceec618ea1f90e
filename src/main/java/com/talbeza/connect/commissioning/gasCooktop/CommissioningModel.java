/*
 * Owns a bound CommissioningService and a Wi-Fi state receiver, and reports through a single
 * CommissioningListener. Construction binds the service, and when the connection arrives the
 * service receives whatever listener is held at that moment. checkNetworkStatus reads the current
 * SSID, binds to Wi-Fi when the SSID has one of two prefixes, and reports the SSID and that flag.
 * It runs on refreshNetworkStatus and on each broadcast after restartNetworkMonitor.
 * unbindFromService tears down the listener, the receiver and the binding.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.talbeza.commonframework.systemUtility.NetworkUtil;

public class CommissioningModel {

	/**
	 * null until onServiceConnected, which is why resetService and isConnecting check it.
	 */
	private CommissioningService service;
	private CommissioningListener listener;

	private NetworkStatusReceiver networkReceiver;

	private final Context context;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			CommissioningService.CommissioningBinder commBinder = (CommissioningService.CommissioningBinder) binder;
			service = commBinder.getService();
			// The listener is copied at connect time; setListener calls made later change only
			// this model's field, not the service's.
			service.setListener(listener);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	public CommissioningModel(String productName, Context context) {
		this.context = context;
		this.context.bindService(new Intent(this.context, CommissioningService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		this.networkReceiver = new NetworkStatusReceiver();
	}

	private void checkNetworkStatus() {
		boolean isWiFi = NetworkUtil.isWifiConnected(context);
		// Off Wi-Fi the report is an empty SSID with false, which disables next. On Wi-Fi with a
		// matching prefix the report is the SSID with true, after binding to Wi-Fi.
		String ssid = "";
		boolean isNal = false;

		if (isWiFi) {
			ssid = NetworkUtil.getCurrentSsid(context); // SSID is avaliable
			// The prefix match is case-sensitive.
			isNal = ssid.startsWith("GE_MODULE_") || ssid.startsWith("GE_OVEN_");
		}

		if (isNal) {
			NetworkUtil.bindToWifiNetwork(context);
		}
		if (listener != null) {
			listener.onNextEnableChanged(ssid, isNal);
		}
	}

	public void refreshNetworkStatus() {
		checkNetworkStatus();
	}

	public void pause() {
	}

	/**
	 * Unregistering first and then registering leaves exactly one active registration, whatever
	 * the prior state.
	 */
	public void restartNetworkMonitor() {
			networkReceiver.unregister(context);
			networkReceiver.register(context);
	}

	// class that monitor network status change
	private class NetworkStatusReceiver extends BroadcastReceiver {

		/**
		 * Guards both directions: register never adds a duplicate, and unregister never calls
		 * unregisterReceiver on a receiver that is not registered, which would throw
		 * IllegalArgumentException.
		 */
		private boolean registered = false;

		public void register(Context context) {
			if (!registered) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				context.registerReceiver(this, intentFilter);
				registered = true;
			}
		}

		public void unregister(Context context) {
			if (registered) {
				context.unregisterReceiver(this);
				registered = false;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetworkStatus();
		}
	}

	public void resetService() {
		if (service != null) {
			service.closeCommunication();
		}
	}

	public void unbindFromService() {
		// The listener is cleared first, so no callback reaches the activity during teardown.
		setListener(null);
		networkReceiver.unregister(context);
		context.unbindService(serviceConnection);
	}

	public void setListener(CommissioningListener listener) {
		this.listener = listener;
	}

	public boolean isConnecting() {
		if(this.service != null) {
			return this.service.isBusy();
		}
		else{
			return false;
		}
	}
}
