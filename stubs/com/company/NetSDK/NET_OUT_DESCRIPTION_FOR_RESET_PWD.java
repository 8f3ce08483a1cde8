/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the description a camera gives for resetting its password: the QR code text to scan for
 * a security code, and the phone number the code goes to.
 */
package com.company.NetSDK;

public class NET_OUT_DESCRIPTION_FOR_RESET_PWD {
    public byte[] szCellPhone = new byte[32];
    public byte[] szQrCode = new byte[1024];
}
