/*
 * A network signal reading held as three strings, type, intensity and sigStrength; only intensity
 * can be changed through this class.
 */
package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHNetworkSignal extends DataInfo {
    private String intensity;
    private String sigStrength;
    private String type;

    public String getIntensity() {
        return intensity;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public String getType() {
        return type;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }
}
