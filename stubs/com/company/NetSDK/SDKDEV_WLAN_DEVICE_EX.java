/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one Wi-Fi network that a device sees.
 */
package com.company.NetSDK;

public class SDKDEV_WLAN_DEVICE_EX {
    public byte[] szSSID = new byte[36];
    public byte byAuthMode;
    public byte byEncrAlgr;
    public int nRSSIQuality;
}
