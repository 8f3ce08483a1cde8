/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): a password reset with the security code the camera sent.
 */
package com.company.NetSDK;

public class NET_IN_RESET_PWD {
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte[] szSecurity = new byte[64];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
