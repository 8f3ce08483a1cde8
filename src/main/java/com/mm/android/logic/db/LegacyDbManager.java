/*
 * A deprecated, lazily created singleton that only obtains the device cache repository when it is
 * constructed; release clears the instance so the next getInstance builds a new one.
 */
package com.mm.android.logic.db;

import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;

@Deprecated
public class LegacyDbManager {

    private volatile static LegacyDbManager instance;

    private DeviceRepository dataStore;

    private LegacyDbManager() {
        dataStore = ProviderLocator.getDeviceCacheManager();
    }

    public static LegacyDbManager getInstance() {
        if (instance == null) {
            synchronized (LegacyDbManager.class) {
                if (instance == null) {
                    instance = new LegacyDbManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }
}
