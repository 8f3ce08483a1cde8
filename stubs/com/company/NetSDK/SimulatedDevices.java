/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the cameras that the stand-in knows. A test adds them; else the
 * JSON file (an array of SimulatedDevice) that the system property "netsdk.devices" names is read
 * once.
 */
package com.company.NetSDK;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimulatedDevices {
    public static final String SETTING = "netsdk.devices";
    private static final List<SimulatedDevice> DEVICES = new ArrayList<>();
    private static boolean loaded;

    private SimulatedDevices() {
    }

    public static synchronized void add(SimulatedDevice device) {
        load();
        DEVICES.add(device);
    }

    public static synchronized void clear() {
        loaded = true;
        DEVICES.clear();
    }

    public static synchronized List<SimulatedDevice> all() {
        load();
        return Collections.unmodifiableList(new ArrayList<>(DEVICES));
    }

    /** The device with this IP address, serial number or MAC address, or null. */
    static synchronized SimulatedDevice find(String address) {
        if (address == null) {
            return null;
        }
        String key = address.trim();
        for (SimulatedDevice device : all()) {
            if (key.equals(device.ip) || key.equalsIgnoreCase(device.serialNo) || key.equalsIgnoreCase(device.mac)) {
                return device;
            }
        }
        return null;
    }

    /** Whether the camera with this serial is on the local network and initialised, so that it reaches the cloud. */
    public static synchronized boolean isOnNetwork(String serialNo) {
        SimulatedDevice device = find(serialNo);
        return device != null && device.isInitialized();
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String path = System.getProperty(SETTING);
        if (path == null || path.isEmpty()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            SimulatedDevice[] devices = new Gson().fromJson(reader, SimulatedDevice[].class);
            if (devices != null) {
                for (SimulatedDevice device : devices) {
                    if (device.pushSubscriptions == null) {
                        device.pushSubscriptions = new java.util.HashMap<>();
                    }
                    DEVICES.add(device);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the devices of " + SETTING + " = " + path, e);
        }
    }
}
