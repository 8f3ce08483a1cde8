/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): a push server address.
 */
package com.company.NetSDK;

public class NET_PUSH_SERVER_INFO {
    public byte[] szAddress = new byte[64];
    public int nPort;
}
