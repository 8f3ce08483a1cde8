/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the product features of a device.
 */
package com.company.NetSDK;

public class SDK_PRODUCTION_DEFNITION {
    public boolean bPtz;
}
