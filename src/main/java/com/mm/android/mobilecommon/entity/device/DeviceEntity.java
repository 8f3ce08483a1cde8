package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The stored device table of the older device list (table "DeviceEntity").
 */
@DatabaseTable(tableName = "DeviceEntity")
public class DeviceEntity extends DataInfo {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "deviceId")
    private String deviceId;

    public DeviceEntity() {
    }
}
