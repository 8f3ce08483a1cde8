package com.mm.android.playmodule.liveplaybackmix.entity;

import java.io.Serializable;

/**
 * A saved camera position (collection point): its name, the picture of the view and the device.
 */
public class FavAdapterItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private final String picUrl;
    private final String deviceSnCode;

    public FavAdapterItemBean(String name, String picUrl, String deviceSnCode) {
        this.name = name;
        this.picUrl = picUrl;
        this.deviceSnCode = deviceSnCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }
}
