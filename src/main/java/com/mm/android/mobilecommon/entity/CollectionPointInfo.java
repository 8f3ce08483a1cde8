package com.mm.android.mobilecommon.entity;

/**
 * A collection point (a saved camera position) of a channel.
 */
public class CollectionPointInfo extends DataInfo {
    private String deviceSnCode;
    private String name;
    private String picUrl;

    public CollectionPointInfo() {
    }

    public CollectionPointInfo(String name, String deviceSnCode) {
        this.name = name;
        this.deviceSnCode = deviceSnCode;
    }

    public CollectionPointInfo(String name, String picUrl, String deviceSnCode) {
        this.name = name;
        this.picUrl = picUrl;
        this.deviceSnCode = deviceSnCode;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
