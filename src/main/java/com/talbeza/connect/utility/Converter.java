/*
 * Converts a commissioning NetworkList into WifiNetworkInfo objects, copying each network's ssid
 * and security mode in the original order.
 */
package com.talbeza.connect.utility;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;

import java.util.ArrayList;

public class Converter {

    public static ArrayList<WifiNetworkInfo> toWifiNetworkInfos(NetworkList networkList) {
        ArrayList<WifiNetworkInfo> networks = new ArrayList<>();
        // A null networks field yields an empty list rather than null.
        if (networkList.networks != null) {
            for (NetworkInfo i : networkList.networks) {
                networks.add(new WifiNetworkInfo(i.ssid, i.securityMode));
            }
        }
        return networks;
    }
}
