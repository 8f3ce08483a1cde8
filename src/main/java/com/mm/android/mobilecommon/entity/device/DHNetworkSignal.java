package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHNetworkSignal extends DataInfo {
    private int intensity;
    private String sigStrength;
    private String type;

    public int getIntensity() {
        return intensity;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public String getType() {
        return type;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
