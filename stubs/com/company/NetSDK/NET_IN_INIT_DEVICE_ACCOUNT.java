/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): input of a device initialization (first admin password).
 */
package com.company.NetSDK;

public class NET_IN_INIT_DEVICE_ACCOUNT {
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte[] szCellPhone = new byte[32];
    public byte[] szMail = new byte[64];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
