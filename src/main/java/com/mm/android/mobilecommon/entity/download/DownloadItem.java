/*
 * Tracks one download's type, status, error code and progress, with separate byte-count and size
 * fields for the finished and total amounts. updateStatus and setStatus both overwrite the same
 * status field. The finished and total counts, progress ratio, saved progress and download type
 * have getters but no setters here.
 */
package com.mm.android.mobilecommon.entity.download;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DownloadItem extends DataInfo {
    private int downloadType;
    private int errorCode;
    private long finishedBytes;
    private long finishedSize;
    private float progress;
    private float progressRatio;
    private float savedProgress;
    private int status;
    private long totalBytes;
    private long totalSize;
    private int type;

    /**
     * Has the same effect as setStatus: it assigns the value without checking it.
     */
    public void updateStatus(int status) {
        this.status = status;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getFinishedBytes() {
        return finishedBytes;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    /**
     * progress and savedProgress are separate fields; setProgress changes only progress.
     */
    public float getProgress() {
        return progress;
    }

    public float getProgressRatio() {
        return progressRatio;
    }

    public float getSavedProgress() {
        return savedProgress;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
