/*
 * Describes one record download: the device and channel it comes from, the file path and title,
 * and its progress, size and state codes. Callers can read identity and display fields such as
 * device id, channel id, file path and title, but this class has no setters for them. Downloaded
 * size, password, progress, state, record state and error code are the fields with setters.
 */
package com.mm.android.mobilecommon.entity.download;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A record download in the download list, as it is stored.
 */
public class DownloadEntity extends DataInfo {
    private int channelId;
    private String description;
    private String deviceId;
    private long downloadedSize;
    private int errorCode;
    private String filePath;
    private String password;
    private float progress;
    private int reasonCode;
    private int recordState;
    private int state;
    private String thumbnailUrl;
    private String title;

    public int getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getProgress() {
        return progress;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public int getRecordState() {
        return recordState;
    }

    public int getState() {
        return state;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * downloadedSize and password can be written here, but this class has no getter for either.
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public void setState(int state) {
        this.state = state;
    }
}
