/*
 * Holds one integer constant, which DeviceInitFragment returns from getDeviceCount.
 */
package com.mm.android.lc.ipDevice;

public final class IpDeviceDimenIds {
    public static final int fragmentLayoutId = 2131623949;
}
