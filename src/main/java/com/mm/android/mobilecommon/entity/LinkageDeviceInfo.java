/*
 * Describes one device channel offered as a linkage target: its device and channel ids and uuids,
 * its display name, and flags for online, enabled, PTZ, linked, current and at-maximum. Values
 * move only through the accessors, with no checks and no derived state.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageDeviceInfo extends DataInfo {
    /**
     * PTZ is upper case, so its getter is isPTZ and its setter setIsPTZ.
     */
    private boolean PTZ;
    private String channelId;
    private String channelUUid;
    private boolean currentIndex;
    private String deviceId;
    private String deviceUuid;
    private boolean enable;
    private boolean linkage;
    private boolean linkageMax;
    private String name;
    private boolean onLine;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrentIndex() {
        return currentIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLinkage() {
        return linkage;
    }

    public boolean isLinkageMax() {
        return linkageMax;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public boolean isPTZ() {
        return PTZ;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelUUid(String channelUUid) {
        this.channelUUid = channelUUid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * The boolean setters are named setIsX, while the matching getters are isX and the fields have
     * no Is prefix, so callers must use the setIsX names. Each setter only stores its argument.
     */
    public void setIsCurrentIndex(boolean currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setIsEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    public void setIsLinkageMax(boolean linkageMax) {
        this.linkageMax = linkageMax;
    }

    public void setIsOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public void setIsPTZ(boolean PTZ) {
        this.PTZ = PTZ;
    }

    public void setName(String name) {
        this.name = name;
    }
}
