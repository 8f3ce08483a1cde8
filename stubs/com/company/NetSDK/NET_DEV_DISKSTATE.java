/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the state of one disk of a device (sizes in MB).
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    public int dwVolume;
    public int dwFreeSpace;
}
