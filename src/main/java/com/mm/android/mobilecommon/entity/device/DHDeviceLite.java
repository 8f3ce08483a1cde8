/*
 * Describes a device in the "DHDeviceLite" table along with its aps and channels. Only
 * @DatabaseField fields become columns, so the two lists live in memory only and are null after a
 * database load until setNetApLites or setNetChannelLites fills them. The id-list overrides read
 * the lists through the lazy getters, so they return an empty list when none was set.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "DHDeviceLite")
public class DHDeviceLite extends BaseDeviceLite {
    private List<DHApLite> apLites;
    @DatabaseField(columnName = "bindId")
    private long bindId;
    @DatabaseField(columnName = "catalog")
    private String catalog;
    private List<DHChannelLite> channelLites;
    @DatabaseField(columnName = "channelNum")
    private int channelNum;
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;
    @DatabaseField(columnName = "deviceModelName")
    private String deviceModelName;
    @DatabaseField(columnName = "deviceName")
    private String deviceName;

    /**
     * Stores the new empty list in the field, so items a caller adds stay with this object, and
     * from then on getNetApLites returns that list instead of null.
     */
    public List<DHApLite> getApLites() {
        if (apLites == null) {
            apLites = new ArrayList<>();
        }
        return apLites;
    }

    @Override
    public List<String> getApIdList() {
        List<String> ids = new ArrayList<>();
        for (DHApLite ap : getApLites()) {
            ids.add(ap.getApId());
        }
        return ids;
    }

    public List<DHChannelLite> getChannelLites() {
        if (channelLites == null) {
            channelLites = new ArrayList<>();
        }
        return channelLites;
    }

    @Override
    public List<String> getChannelIdList() {
        List<String> ids = new ArrayList<>();
        // Ids come out in list order, one per channel, in a new list on each call, so changing the
        // result does not touch channelLites.
        for (DHChannelLite channel : getChannelLites()) {
            ids.add(channel.getChannelId());
        }
        return ids;
    }

    /**
     * Returns the field as it is, which is null if nothing set it and getApLites was never called.
     */
    public List<DHApLite> getNetApLites() {
        return apLites;
    }

    public List<DHChannelLite> getNetChannelLites() {
        return channelLites;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * show here.
     */
    public void setNetApLites(List<DHApLite> apLites) {
        this.apLites = apLites;
    }

    public void setNetChannelLites(List<DHChannelLite> channelLites) {
        this.channelLites = channelLites;
    }

    public long getBindId() {
        return bindId;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
