/*
 * Groups three integer constants under ordinal names for this package.
 */
package com.mm.android.lc.ipDevice;

public final class IpDeviceStringIds {
    public static final int idFirst = 2131099694;
    public static final int idSecond = 2131099713;
    public static final int idThird = 2131099714;
}
