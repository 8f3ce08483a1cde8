/*
 * ORMLite row with a database-generated id plus remark and title columns. The class has no
 * accessors of its own.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Stored latest message of a channel (table "ChannelMessage").
 */
@DatabaseTable(tableName = "ChannelMessage")
public class ChannelLatestMessage extends DataInfo {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "remark")
    private String remark;

    @DatabaseField(columnName = "title")
    private String title;

    public ChannelLatestMessage() {
    }
}
