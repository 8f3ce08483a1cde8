/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): what a search reports for one device.
 */
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX2 {
    public DEVICE_NET_INFO_EX stuDevInfo = new DEVICE_NET_INFO_EX();
}
