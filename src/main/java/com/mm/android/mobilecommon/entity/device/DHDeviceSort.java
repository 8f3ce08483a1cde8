/*
 * One row of the "DHDeviceSort" table linking a device id to a group id, both written through the
 * two setters; only the device id can be read back through this class.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHDeviceSort")
public class DHDeviceSort extends DataInfo {
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    @DatabaseField(columnName = "groupId")
    private long groupId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
