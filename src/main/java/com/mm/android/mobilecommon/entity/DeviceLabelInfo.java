package com.mm.android.mobilecommon.entity;

public class DeviceLabelInfo extends DataInfo {
    private String code;
    private String deviceId;
    private String imei;
    private String type;

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
