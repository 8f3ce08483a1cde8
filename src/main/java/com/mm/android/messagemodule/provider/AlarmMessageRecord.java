/*
 * Maps one cached alarm message to an ORMLite row. A few keys are copied out as queryable columns,
 * and the full message is serialized beside them in the json column.
 */
package com.mm.android.messagemodule.provider;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached alarm message in the local database: its keys as columns, the whole message as JSON.
 */
@DatabaseTable(tableName = "AlarmMessageCache")
public class AlarmMessageRecord {
    /**
     * These COL_ names are the column names the annotations below use, so queries can refer to the
     * same strings.
     */
    public static final String COL_TYPE = "deviceType";
    public static final String COL_ALARM_ID = "alarmId";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_CHILD_ID = "childId";
    public static final String COL_TIME = "time";

    /**
     * The database generates this row key. alarmId has no uniqueness constraint, so one alarm may
     * be stored under several rows.
     */
    @DatabaseField(generatedId = true)
    long rowId;
    @DatabaseField(columnName = COL_TYPE, index = true)
    int deviceType;
    @DatabaseField(columnName = COL_ALARM_ID, index = true)
    long alarmId;
    @DatabaseField(columnName = COL_DEVICE_ID)
    String deviceId;
    @DatabaseField(columnName = COL_CHILD_ID)
    String childId;
    @DatabaseField(columnName = COL_TIME)
    long time;
    @DatabaseField
    int level;
    @DatabaseField
    String forwardedTo;
    /**
     * LONG_STRING stores the JSON as a text column with no width limit.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    String json;
}
