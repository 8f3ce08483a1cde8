/*
 * Video message that adds a device serial code, channel index, record id, region and token. It
 * also has three public fields that are assigned directly: a RecordInfo object, a channel name and
 * a picture URL.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class VideoMessageInfo extends UniMessageInfo {
    private String channeIndex;
    private String deviceSnCode;
    public RecordInfo mRecordInfo;
    private String recordId;
    private String region;
    private String token;
    public String mChannelName;
    public String mPicUrl;

    public String getChanneIndex() {
        return channeIndex;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setChanneIndex(String channeIndex) {
        this.channeIndex = channeIndex;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    /**
     * recordId, region and token have getters but no setters here.
     */
    public String getRecordId() {
        return recordId;
    }

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }
}
