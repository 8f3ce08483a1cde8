/*
 * Stores extra per-channel values in the DHChannelExtra table: a live token, livePublicExpire and
 * overturnStatus. livePublicExpire is an int, unlike UniPublicLiveInfo's long publicExpire, so a
 * value copied across must fit in an int. Only those three values have getters, and none has a
 * setter.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHChannelExtra")
public class DHChannelExtra extends DataInfo {
    /** The key ChannelExtraDao reads and writes the row under. */
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    @DatabaseField(columnName = "channelId")
    private String channelId;
    @DatabaseField(columnName = "livePublicExpire")
    private int livePublicExpire;
    @DatabaseField(columnName = "liveToken")
    private String liveToken;
    @DatabaseField(columnName = "overturnStatus")
    private String overturnStatus;

    public int getLivePublicExpire() {
        return livePublicExpire;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public String getOverturnStatus() {
        return overturnStatus;
    }
}
