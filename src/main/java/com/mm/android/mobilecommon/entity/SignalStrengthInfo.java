/*
 * Pairs an accessory id with its signal intensity, stored as an int with no scale or range
 * applied.
 */
package com.mm.android.mobilecommon.entity;

public class SignalStrengthInfo extends DataInfo {
    private String accessoryId;
    private int intensity;

    public int getIntensity() {
        return intensity;
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
