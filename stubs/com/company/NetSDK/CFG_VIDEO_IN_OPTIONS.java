/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the video input options of a channel (config "VideoInOptions").
 */
package com.company.NetSDK;

public class CFG_VIDEO_IN_OPTIONS {
    public boolean bFlip;
}
