/*
 * Describes a record-download job: source device serial number and record id, start and end times,
 * encryption key, save path and file name, and offset, index, total size, downloaded size,
 * progress, state and error code. The identity, timing and location fields have getters only.
 * Downloaded size, progress, state and error code are the fields with setters, and progress has no
 * getter here.
 */
package com.mm.android.mobilecommon.entity.download;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DownloadTask extends DataInfo {
    private String deviceSn;
    private long downloadedSize;
    private String encryptKey;
    private String endTime;
    private int errorCode;
    /**
     * Unlike every other field, fileName is public, so it can be assigned directly as well as read
     * through getFileName.
     */
    public String fileName;
    private int index;
    private long offset;
    private float progress;
    private String recordId;
    private String savePath;
    private String startTime;
    private int state;
    private long totalSize;

    public String getDeviceSn() {
        return deviceSn;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIndex() {
        return index;
    }

    public long getOffset() {
        return offset;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }
}
