/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one right that device users can hold.
 */
package com.company.NetSDK;

public class OPR_RIGHT_NEW {
    public int dwID;
    public char[] name = new char[32];
}
