package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHApLite extends DataInfo {
    private String apId;
    private String apName;
    private String deviceId;

    public String getApId() {
        return apId;
    }

    public String getApName() {
        return apName;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
