/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): a device found by a search on the local network.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;

    public int iIPVersion = 4;
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szMac = new byte[40];
    public byte[] szSerialNo = new byte[48];
    public byte[] szDetailType = new byte[64];
    public byte[] szDeviceID = new byte[128];
    public byte[] szUserName = new byte[64];
    public byte[] szPassWord = new byte[64];
    /** Low two bits: 1 not initialized, 2 initialized. */
    public byte byInitStatus;
    /** Ways the password can be reset (bit 0 phone, bit 1 mail). */
    public byte byPwdResetWay;
}
