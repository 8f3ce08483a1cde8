/*
 * ORMLite row linking one picture URL to an alarm id. No column is unique, so several rows can
 * share one alarmId.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Stored picture URL of an alarm message (table "AlarmPicURL").
 */
@DatabaseTable(tableName = "AlarmPicURL")
public class AlarmPicURL extends DataInfo {
    /**
     * ORMLite fills id from the database when the row is inserted; callers do not assign it.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "alarmId")
    private String alarmId;

    @DatabaseField(columnName = "picUrl")
    private String picUrl;

    public AlarmPicURL() {
    }
}
