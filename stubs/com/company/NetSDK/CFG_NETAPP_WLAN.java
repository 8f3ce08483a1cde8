/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the Wi-Fi settings of a device (config "WLan").
 */
package com.company.NetSDK;

public class CFG_NETAPP_WLAN {
    public CFG_WLAN_INFO[] stuWlanInfo = new CFG_WLAN_INFO[]{new CFG_WLAN_INFO()};
}
