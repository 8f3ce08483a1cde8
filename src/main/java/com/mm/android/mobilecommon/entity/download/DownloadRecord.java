/*
 * Keeps one downloaded record's name, progress, downloaded size, status, error code and password.
 * This class can read back only the name and progress; the other fields can be written but not
 * read. RecordItem inherits all of it unchanged.
 */
package com.mm.android.mobilecommon.entity.download;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DownloadRecord extends DataInfo {
    private long downloadedSize;
    private int errorCode;
    private String name;
    private String password;
    private float progress;
    private int status;

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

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

    public void setStatus(int status) {
        this.status = status;
    }
}
