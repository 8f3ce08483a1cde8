package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Columns the stored alarm message tables share. The column names are the ones the database
 * upgrade steps add, so they must not change.
 */
public class BaseAlarmMessage extends DataInfo {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "alarmQueryFlag")
    private int alarmQueryFlag;

    @DatabaseField(columnName = "alarmTimeStr")
    private String alarmTimeStr;

    @DatabaseField(columnName = "lRecordStopTime")
    private String lRecordStopTime;

    @DatabaseField(columnName = "subType")
    private String subType;

    @DatabaseField(columnName = "labelType")
    private String labelType;

    public BaseAlarmMessage() {
    }
}
