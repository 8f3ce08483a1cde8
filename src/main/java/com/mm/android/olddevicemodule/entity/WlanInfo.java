/*
 * A plain serializable bean for one Wi-Fi network; each of its six fields has a getter and a
 * setter that store values without any checks.
 */
package com.mm.android.olddevicemodule.entity;

import java.io.Serializable;

/**
 * A Wi-Fi network a device sees or joins: SSID, password, encryption, signal quality (0-100), authentication mode and algorithm.
 */
public class WlanInfo implements Serializable {
    /**
     * Fixed, so the serialized form is matched by this value rather than by a computed one.
     */
    private static final long serialVersionUID = 1L;

    private String wlanSSID;
    private String wlanPassword;
    private int wlanEncry;
    /**
     * Reads 0 until set; the setter keeps any int, including values outside 0-100.
     */
    private int wlanQuality;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public String getWlanPassword() {
        return wlanPassword;
    }

    public void setWlanPassword(String wlanPassword) {
        this.wlanPassword = wlanPassword;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }
}
