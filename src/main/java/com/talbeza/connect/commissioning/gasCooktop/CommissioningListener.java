/*
 * Callbacks that the model and its service send to the screen: scan results, a request to show the
 * network list, a setup failure with a message, and whether next may be enabled for the current
 * SSID.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

public interface CommissioningListener {
    void onNetworksFound(ArrayList<WifiNetworkInfo> networks);

    void onNetworkListRequested();

    void onSetupFailed(String message);

    void onNextEnableChanged(String ssid, boolean isNal);
}
