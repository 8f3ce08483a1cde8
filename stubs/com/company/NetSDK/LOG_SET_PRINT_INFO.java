/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): logging settings of the SDK.
 */
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO {
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
