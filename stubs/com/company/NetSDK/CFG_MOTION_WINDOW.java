/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one motion detection window of a channel.
 */
package com.company.NetSDK;

public class CFG_MOTION_WINDOW {
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[32][32];
}
