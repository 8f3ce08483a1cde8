package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceChecker {
    /**
     * Devices reached peer to peer need a P2P login before they can be played.
     */
    public static boolean needsP2pLogin(DHDevice device) {
        return device != null && device.isP2PDevice();
    }
}
