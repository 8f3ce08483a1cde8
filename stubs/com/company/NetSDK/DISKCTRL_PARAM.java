/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): a disk operation (ctrlType 0: format the disk).
 */
package com.company.NetSDK;

public class DISKCTRL_PARAM {
    public int nIndex;
    public int ctrlType;
    public NET_DEV_DISKSTATE stuDisk = new NET_DEV_DISKSTATE();
}
