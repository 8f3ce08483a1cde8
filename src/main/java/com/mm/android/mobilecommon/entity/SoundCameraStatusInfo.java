/*
 * Holds one device's state: whether the white light and the search light are on, a countdown value
 * and the client's local time. All are plain fields read and written through accessors, with no
 * derived values.
 */
package com.mm.android.mobilecommon.entity;

public class SoundCameraStatusInfo extends DataInfo {
    private long clientLocalTime;
    /**
     * countDownTime is an int and clientLocalTime a long; neither setter converts or checks its
     * value.
     */
    private int countDownTime;
    private String deviceId;
    private boolean searchLightOn;
    private boolean whiteLightOn;

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }
}
