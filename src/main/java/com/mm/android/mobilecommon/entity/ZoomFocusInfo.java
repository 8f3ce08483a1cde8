/*
 * Holds a zoom focus value for one channel of a device. channelId and zoomFocus are ints with
 * getters and setters. deviceId can only be set and deviceSn only read, and nothing here links the
 * two.
 */
package com.mm.android.mobilecommon.entity;

public class ZoomFocusInfo extends DataInfo {
    private int channelId;
    private String deviceId;
    private String deviceSn;
    private int zoomFocus;

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getZoomFocus() {
        return zoomFocus;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setZoomFocus(int zoomFocus) {
        this.zoomFocus = zoomFocus;
    }
}
