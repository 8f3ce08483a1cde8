/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the search callback, told of each device found.
 */
package com.company.NetSDK;

public interface CB_fSearchDevicesCBEx {
    void invoke(long lSearchHandle, DEVICE_NET_INFO_EX2 pDevNetInfoEx);
}
