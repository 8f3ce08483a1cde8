package com.mm.android.olddevicemodule.share;

/**
 * Constants of the device settings screens.
 */
public class OldDeviceConstant {

    /** The popups the settings screens show. */
    public enum PopWindowType {
        /** The device's code, for adding or sharing it. */
        DevCodePop
    }
}
