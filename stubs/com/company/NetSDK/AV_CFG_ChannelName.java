/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the title of a channel (config "ChannelTitle").
 */
package com.company.NetSDK;

public class AV_CFG_ChannelName {
    public byte[] szName = new byte[256];
}
