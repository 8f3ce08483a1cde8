/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one alarm subscription of a push registration.
 */
package com.company.NetSDK;

public class NET_PUSH_SUBSCRIBE {
    public int nCode;
    public int emSubCode;
    public int nChnNum;
    public int[] nIndexs = new int[256];
}
