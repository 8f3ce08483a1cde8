package app.device.legacy.cache;

import app.provider.ProviderLocator;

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
        ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceSN, mode);
    }

    public void setCryptKey(String deviceSN, String key) {
        if (deviceSN != null) {
            cryptKeys.put(deviceSN, key == null ? "" : key);
        }
    }
}
