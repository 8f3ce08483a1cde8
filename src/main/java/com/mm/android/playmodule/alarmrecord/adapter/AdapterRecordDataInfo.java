package com.mm.android.playmodule.alarmrecord.adapter;

import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * A row of the record list: the record, where it is kept and whether it was downloaded.
 */
public class AdapterRecordDataInfo {

    /** Where a record is kept. The ordinal is the row's view type. */
    public enum AdapterRecordDataType {
        PublicCloudRecord, PrivateCloudRecord, LocalRecord
    }

    private RecordInfo recordInfo;
    private AdapterRecordDataType dataType;
    private boolean downloaded;

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void markDownloaded() {
        this.downloaded = true;
    }
}
