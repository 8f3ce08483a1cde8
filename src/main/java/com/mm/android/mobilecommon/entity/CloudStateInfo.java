package com.mm.android.mobilecommon.entity;

import java.util.List;

public class CloudStateInfo extends DataInfo {
    private List<DeviceStoragesBean> deviceStorages;

    public static class DeviceStoragesBean extends DataInfo {
        private String channelId;
        private String deviceId;
        private String storageStrategyExpireTime;
        private String storageStrategyStatus;

        public String getChannelId() {
            return channelId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getStorageStrategyExpireTime() {
            return storageStrategyExpireTime;
        }

        public String getStorageStrategyStatus() {
            return storageStrategyStatus;
        }
    }

    public List<DeviceStoragesBean> getDeviceStorages() {
        return deviceStorages;
    }
}
