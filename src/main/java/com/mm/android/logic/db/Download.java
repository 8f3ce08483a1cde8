package com.mm.android.logic.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the Download table that {@link DatabaseHelper} creates and upgrades.
 */
@DatabaseTable(tableName = "Download")
public class Download {
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private int channelIndex;
}
