/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one time slot of a weekly schedule.
 */
package com.company.NetSDK;

public class CFG_TIME_SECTION {
    /** Bit 0 normal recording, bit 1 motion detection, bit 2 alarm. */
    public int dwRecordMask;
    public int nBeginHour;
    public int nBeginMin;
    public int nBeginSec;
    public int nEndHour;
    public int nEndMin;
    public int nEndSec;
}
