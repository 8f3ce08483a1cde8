/*
 * Carries one linkage setting: the device and channel now linked, the ones linked before, a count,
 * and flags for whether a preset exists and whether a limit is exceeded.
 */
package com.mm.android.mobilecommon.entity;

public class LinkageInfo extends DataInfo {
    private boolean hasPreset;
    private boolean isExceed;
    private String linkChannelId;
    private String linkDeviceId;
    private int num;
    /**
     * The old ids are stored apart from linkDeviceId and linkChannelId, so setting a new link does
     * not overwrite the previous one.
     */
    private String oldLinkChannelId;
    private String oldLinkDeviceId;

    /**
     * Named getIsExceed rather than isExceed, matching setIsExceed.
     */
    public boolean getIsExceed() {
        return isExceed;
    }

    public String getLinkChannelId() {
        return linkChannelId;
    }

    public String getLinkDeviceId() {
        return linkDeviceId;
    }

    public boolean isHasPreset() {
        return hasPreset;
    }

    public void setHasPreset(boolean hasPreset) {
        this.hasPreset = hasPreset;
    }

    public void setIsExceed(boolean isExceed) {
        this.isExceed = isExceed;
    }

    public void setLinkChannelId(String linkChannelId) {
        this.linkChannelId = linkChannelId;
    }

    public void setLinkDeviceId(String linkDeviceId) {
        this.linkDeviceId = linkDeviceId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOldLinkChannelId(String oldLinkChannelId) {
        this.oldLinkChannelId = oldLinkChannelId;
    }

    public void setOldLinkDeviceId(String oldLinkDeviceId) {
        this.oldLinkDeviceId = oldLinkDeviceId;
    }
}
