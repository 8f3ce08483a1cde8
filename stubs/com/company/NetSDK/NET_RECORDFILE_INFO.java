/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one recorded file on a device.
 */
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    /** 0 normal recording, 1 alarm, 2 motion detection, 3 card. */
    public byte nRecordFileType;
}
