/*
 * Wi-Fi link state: SSID, channel id, an int intensity and a link enable flag; only the intensity
 * and the flag can be set.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class WifiStateInfo extends DataInfo {
    private String SSID;
    private String channelId;
    /**
     * Int with no range enforced; an unset value reads 0.
     */
    private int intensity;
    private boolean linkEnable;

    public String getChannelId() {
        return channelId;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getSSID() {
        return SSID;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }
}
