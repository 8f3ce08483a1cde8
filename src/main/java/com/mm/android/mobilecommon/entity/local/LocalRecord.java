package com.mm.android.mobilecommon.entity.local;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A record file kept on this phone (a download or a local recording).
 */
public class LocalRecord extends DataInfo {
    private String filePath;
    private String name;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }
}
