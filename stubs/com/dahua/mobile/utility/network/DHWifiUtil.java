/*
 * Stand-in for the vendor's mobile utility library (not served by the registry): Wi-Fi helpers
 * over Android's WifiManager.
 */
package com.dahua.mobile.utility.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DHWifiUtil {
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Switches Wi-Fi on if it is off. */
    public boolean openWifi() {
        if (wifiManager == null) {
            return false;
        }
        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    /** The connection of the Wi-Fi network in use, or null. */
    public WifiInfo getCurrentWifiInfo() {
        return wifiManager != null ? wifiManager.getConnectionInfo() : null;
    }

    /** Name of the Wi-Fi network in use, without the quotes Android puts around it, or "". */
    public String getCurrentWifiSsid() {
        WifiInfo info = getCurrentWifiInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
