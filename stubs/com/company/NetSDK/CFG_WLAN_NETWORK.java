/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the IP settings of a device network interface.
 */
package com.company.NetSDK;

public class CFG_WLAN_NETWORK {
    public byte[][] szDnsServers = new byte[2][40];
}
