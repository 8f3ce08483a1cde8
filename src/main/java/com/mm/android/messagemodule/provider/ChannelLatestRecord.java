package com.mm.android.messagemodule.provider;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The latest message of one channel or accessory, keyed by its uuid, with the whole entry as JSON.
 */
@DatabaseTable(tableName = "ChannelLatestCache")
public class ChannelLatestRecord {
    @DatabaseField(id = true)
    String uuid;
    @DatabaseField
    int childType;
    @DatabaseField
    String deviceId;
    @DatabaseField
    String childId;
    @DatabaseField(dataType = DataType.LONG_STRING)
    String json;
}
