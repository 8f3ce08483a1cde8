/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the request for a camera's password reset description.
 */
package com.company.NetSDK;

public class NET_IN_DESCRIPTION_FOR_RESET_PWD {
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte byInitStatus;
}
