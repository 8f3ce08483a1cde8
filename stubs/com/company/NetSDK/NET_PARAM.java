/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): network timing settings of the SDK.
 */
package com.company.NetSDK;

public class NET_PARAM {
    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nGetConnInfoTime;
    public byte byNetType;
}
