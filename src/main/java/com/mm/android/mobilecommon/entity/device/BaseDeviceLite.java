package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The short form of a device in lists: its id and the ids of its channels and aps.
 */
public class BaseDeviceLite extends DataInfo {
    @DatabaseField(columnName = "deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getApIdList() {
        return new ArrayList<>();
    }

    public List<String> getChannelIdList() {
        return new ArrayList<>();
    }
}
