package com.mm.android.mobilecommon.p2pDevice.entity;

/**
 * A request to open a P2P connection to the device with this serial.
 */
public class P2PDeviceRequest {
    public String sn;
}
