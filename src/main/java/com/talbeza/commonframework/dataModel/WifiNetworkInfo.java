/*
 * Serializable Wi-Fi entry pairing an SSID with one of the SECURITY_MODE strings and a selection
 * flag.
 */
package com.talbeza.commonframework.dataModel;

import java.io.Serializable;

public class WifiNetworkInfo implements Serializable {
    /**
     * Security modes are plain strings, and securityMode is not checked against this set, so any
     * value can be stored.
     */
    public final static String SECURITY_MODE_NONE = "Disabled";
    public final static String SECURITY_MODE_WEP = "WEP";
    public final static String SECURITY_MODE_WPA_TKIP = "WPA_TKIP_PSK";
    public final static String SECURITY_MODE_WPA_AES = "WPA_AES_PSK";
    public final static String SECURITY_MODE_WPA2_TKIP = "WPA2_TKIP_PSK";
    public final static String SECURITY_MODE_WPA2_AES = "WPA2_AES_PSK";
    public final static String SECURITY_MODE_WPA2_MIXED = "WPA2_MIXED_PSK";

    private String ssid;
    private String securityMode;
    private boolean selected;


    public String getSecurityMode() {
        return securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * New entries start unselected.
     */
    public WifiNetworkInfo(String ssid, String securityMode) {
        this.ssid = ssid;
        this.securityMode = securityMode;
        this.selected = false;
    }

    @Override
    public String toString() {
        return ssid;
    }

    /**
     * Leaves ssid and securityMode null and selected false.
     */
    public WifiNetworkInfo() {
    }
}
