/*
 * Holds a record's numeric id and name; this class has getters for both but no setters.
 */
package com.mm.android.mobilecommon.entity.download;

import com.mm.android.mobilecommon.entity.DataInfo;

public class RecordDownloadInfo extends DataInfo {
    private long recordId;
    private String recordName;

    public long getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }
}
