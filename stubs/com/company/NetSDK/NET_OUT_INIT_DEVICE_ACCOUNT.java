/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): output of a device initialization.
 */
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCOUNT {
}
