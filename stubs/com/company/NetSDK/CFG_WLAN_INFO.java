/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the settings of one Wi-Fi interface of a device.
 */
package com.company.NetSDK;

public class CFG_WLAN_INFO {
    public boolean bEnable;
    public byte[] szSSID = new byte[36];
    public boolean bConnectEnable;
    public boolean bLinkEnable;
    public int nEncryption;
    public boolean bKeyFlag;
    public int nKeyID;
    public byte[][] szKeys = new byte[4][32];
    public CFG_WLAN_NETWORK stuNetwork = new CFG_WLAN_NETWORK();
}
