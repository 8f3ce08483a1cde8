/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): input of a device search.
 */
package com.company.NetSDK;

public class NET_IN_STARTSERACH_DEVICE {
    public CB_fSearchDevicesCBEx cbSearchDevices;
}
