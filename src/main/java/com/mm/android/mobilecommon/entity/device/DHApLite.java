/*
 * Stores only an ap's id, name and owning deviceId in the DHApLite table, under the same column
 * names DHAp uses. No field is marked as the ORMLite id, and each value has both a getter and a
 * setter.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHApLite")
public class DHApLite extends DataInfo {
    @DatabaseField(columnName = "apId")
    private String apId;
    @DatabaseField(columnName = "apName")
    private String apName;
    @DatabaseField(columnName = "deviceId")
    private String deviceId;

    public String getApId() {
        return apId;
    }

    public String getApName() {
        return apName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
