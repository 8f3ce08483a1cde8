package com.mm.android.logic.db;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;

/**
 * Reads devices through the device repository and hands them out as {@link Device} records,
 * keyed by the device serial number.
 */
public class DeviceManager {
    private volatile static DeviceManager INSTANCE = null;

    private DeviceRepository dataCache;

    public static DeviceManager getInstance() {
        if (null == INSTANCE) {
            synchronized (DeviceManager.class) {
                if (null == INSTANCE)
                    INSTANCE = new DeviceManager();
            }
        }
        return INSTANCE;
    }

    private DeviceManager() {
        dataCache = ProviderLocator.getDeviceCacheManager();
    }

    /**
     * Returns null when the repository holds no device with this serial number.
     */
    public Device getDevice(String deviceSN) {
        DHDevice dhDevice = dataCache.getDevice(deviceSN);
        return dhDevice == null ? null : toDevice(dhDevice);
    }

    public Device getDeviceBySN(String deviceSN) {
        return getDevice(deviceSN);
    }

    private static Device toDevice(DHDevice dhDevice) {
        Device device = new Device();
        device.setSN(dhDevice.getDeviceId());
        device.setDeviceName(dhDevice.getName());
        device.setUserName(dhDevice.getDeviceUsername());
        // stored as the app's other readers take it: AES-256 with the account key, from the cache's
        // password (plain from the cloud, or encrypted with the OEM key and serial after a change)
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getAesKey(),
                CryptoUtils.decryptPassword(OemConfigManager.getInstance().getKey(), dhDevice.getDevicePassword(), dhDevice.getDeviceId())));
        device.setDevVer(dhDevice.getVersion());
        device.setDevModelName(dhDevice.getDeviceModelName());
        device.setClassOfDevice(dhDevice.getCatalog());
        device.setPort(dhDevice.getPort());
        device.setRtspPort(toInt(dhDevice.getRtsp_port()));
        device.setIsOnline(dhDevice.getStatus());
        device.setChannelCount(dhDevice.getChannelNum());
        device.setAbilityString(dhDevice.getAbility());
        device.setElectricType(dhDevice.getElectricType());
        device.setEncryptMode(dhDevice.getEncryptModeIntValue());
        device.setWifiIntensity(toInt(dhDevice.getWifiIntensity()));
        device.setIsShared(dhDevice.isShare() ? 1 : 0);
        return device;
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
