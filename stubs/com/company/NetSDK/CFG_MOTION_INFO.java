/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the motion detection settings of a channel (config "MotionDetect"). With abDetectRegion the
 * area is in stuRegion, else in byRegion (nMotionRow by nMotionCol cells, 1 = watched).
 */
package com.company.NetSDK;

public class CFG_MOTION_INFO {
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[32][32];
    public boolean abDetectRegion;
    public CFG_MOTION_WINDOW[] stuRegion = new CFG_MOTION_WINDOW[]{new CFG_MOTION_WINDOW()};
}
