/*
 * Stores only a channel's id, name and owning deviceId in the DHChannelLite table, under the same
 * column names DHChannel uses. No field is the ORMLite id, and all three values have getters and
 * setters. channelId stays a string here, with no parsing such as DHChannel.getChannelIdInterValue
 * does.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHChannelLite")
public class DHChannelLite extends DataInfo {
    @DatabaseField(columnName = "channelId")
    private String channelId;
    @DatabaseField(columnName = "channelName")
    private String channelName;
    @DatabaseField(columnName = "deviceId")
    private String deviceId;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
