/*
 * One visible Wi-Fi network, read-only: SSID, auth text and int intensity, like CurWifiInfo
 * without the link flag.
 */
package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;

public class WifiInfo extends DataInfo {
    private String SSID;
    private String auth;
    private int intensity;

    public String getAuth() {
        return auth;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getSSID() {
        return SSID;
    }
}
