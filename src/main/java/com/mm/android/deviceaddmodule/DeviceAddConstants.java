package com.mm.android.deviceaddmodule;

/**
 * Fixed values of the device-add flow.
 */
public class DeviceAddConstants {

    /**
     * Number of hotspot entries the AP selection offers.
     */
    public static final int AP_COUNT = 1;
}
