/*
 * ORMLite table that adds remark and title columns to the columns shared from BaseAlarmMessage,
 * including the generated id.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored alarm message of an accessory (table "ApAlarmMessage").
 */
@DatabaseTable(tableName = "ApAlarmMessage")
public class ApAlarmMessage extends BaseAlarmMessage {
    @DatabaseField(columnName = "remark")
    private String remark;

    @DatabaseField(columnName = "title")
    private String title;

    /**
     * ORMLite builds rows through a no-argument constructor.
     */
    public ApAlarmMessage() {
    }
}
