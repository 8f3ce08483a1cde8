/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): what a login reports about the device.
 */
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {
    public int nChanNum;
}
