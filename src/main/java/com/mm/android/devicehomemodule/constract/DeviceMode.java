/*
 * Two device display modes, each pairing a numeric type (101 or 102) with a drawable resource id
 * that its getters expose.
 */
package com.mm.android.devicehomemodule.constract;

import app.resources.DrawableIds;

public enum  DeviceMode {
    LARGE_DEVICE(101, DrawableIds.deviceModeLarge),
    SMALL_DEVICE(102,DrawableIds.deviceModeSmall);

    public final int getDeviceModeDrawable() {
        return this.deviceDrawable;
    }

    public final int getDeviceModeType() {
        return this.type;
    }

    private final int deviceDrawable;

    private final int type;

    /**
     * Arguments arrive type first and drawable second, the reverse of the field declarations
     * above.
     */
    DeviceMode(int type, int deviceDrawable) {
        this.type = type;
        this.deviceDrawable = deviceDrawable;
    }
}
