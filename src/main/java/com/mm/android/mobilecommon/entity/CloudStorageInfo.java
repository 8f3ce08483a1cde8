package com.mm.android.mobilecommon.entity;

public class CloudStorageInfo extends DataInfo {
    private String channelId;
    private String deviceId;
    private long expireTime;
    private int status;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getStatus() {
        return status;
    }
}
