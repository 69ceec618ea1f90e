/*
 * Callback base for HTTPS results: every method takes an HttpsResponse and has an empty body, so a
 * subclass reacts only to the events it overrides.
 */
package com.talbeza.commonframework.https;

/**
 * Listener for HTTPS responses; override the callbacks that are needed.
 */
public abstract class HttpsListener {
	public void onError(HttpsResponse response) {

	}

	public void onSuccess(HttpsResponse response) {

	}

	public void onReceivedGetCurrentVersion(HttpsResponse response) {
	}

	public void onSendApt(HttpsResponse response) {

	}

	public void onSendNetworkInformation(HttpsResponse response) {
	}

	public void onApplianceUpdated(HttpsResponse response) {
	}

	public void onReceivedNetworkList(HttpsResponse response) {
	}

	public void onReceivedMacAddress(HttpsResponse response) {
	}
}
