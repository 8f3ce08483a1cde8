package app.device.legacy.cache;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encryption settings of devices for the older device pages: the mode is written to the cached
 * device (see ProviderLocator.getDeviceCacheManager), the record key is kept here by serial
 * number.
 */
public final class DeviceCacheManager {
    private static final DeviceCacheManager INSTANCE = new DeviceCacheManager();

    private final Map<String, String> cryptKeys = new ConcurrentHashMap<>();

    private DeviceCacheManager() {
    }

    public static DeviceCacheManager getInstance() {
        return INSTANCE;
    }

    public void setEncryptMode(String deviceSN, String mode) {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSN);
        if (device != null) {
            device.setEncryptMode(mode);
            ProviderLocator.getDeviceCacheManager().cacheDevice(device);
        }
    }

    public void setCryptKey(String deviceSN, String key) {
        if (deviceSN != null) {
            cryptKeys.put(deviceSN, key == null ? "" : key);
        }
    }
}
