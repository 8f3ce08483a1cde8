/*
 * Keeps one process-wide map of devices by id plus two group-list flags. The map is a
 * ConcurrentHashMap and the flags are volatile, so threads can read them without locking, and
 * clear resets all three.
 */
package app.device.cache;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices held in memory, by device id, and whether the group lists were loaded and synced.
 */
public final class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, DHDevice> devices = new ConcurrentHashMap<>();
    private volatile boolean groupLoaded;
    private volatile boolean groupSynced;

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public void setSyncFlags(boolean groupLoaded, boolean groupSynced) {
        this.groupLoaded = groupLoaded;
        this.groupSynced = groupSynced;
    }

    /**
     * Holds the device under its id, replacing one held before.
     */
    public void cache(DHDevice device) {
        // Null devices and null ids are skipped, because ConcurrentHashMap refuses null keys.
        if (device != null && device.getDeviceId() != null) {
            devices.put(device.getDeviceId(), device);
        }
    }

    /**
     * The list itself must not be null; null entries in it are skipped by cache.
     */
    public void putAll(List<DHDevice> list) {
        for (DHDevice device : list) {
            cache(device);
        }
    }

    public DHDevice get(String deviceId) {
        // The null check keeps ConcurrentHashMap.get from throwing on a null id.
        return deviceId == null ? null : devices.get(deviceId);
    }

    public void remove(String deviceId) {
        if (deviceId != null) {
            devices.remove(deviceId);
        }
    }

    public void clear() {
        devices.clear();
        groupLoaded = false;
        groupSynced = false;
    }
}
