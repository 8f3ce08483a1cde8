package com.mm.android.deviceaddmodule;

import java.util.HashMap;
import java.util.Map;

/**
 * Network configurations known for particular devices, by serial number. A device with a known
 * configuration skips the network check of the sound-wave flow.
 */
public class CustomDevManager {

    private static final CustomDevManager INSTANCE = new CustomDevManager();

    private final Map<String, String> deviceConfigs = new HashMap<>();

    private CustomDevManager() {
    }

    public static CustomDevManager getInstance() {
        return INSTANCE;
    }

    /**
     * The configuration kept for the serial, or null when there is none.
     */
    public synchronized String getDeviceConfig(String deviceSn) {
        return deviceSn == null ? null : deviceConfigs.get(deviceSn);
    }
}
