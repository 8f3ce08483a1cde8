/*
 * Plain holder of one device's id, name, catalog, channel count and two lists of GroupChannelLite
 * rows, filled only through setters.
 */
package com.mm.android.devicehomemodule.p_group.entity;

import java.util.List;

/**
 * A device of the group list with its channel rows and AP rows.
 */
public class GroupDeviceLite {

    private String deviceId;
    private String deviceName;
    private String catalog;
    /**
     * Set on its own and not derived from channelList, so it can differ from that list's size.
     */
    private int channelNum;
    private List<GroupChannelLite> channelList;
    private List<GroupChannelLite> aplList;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /**
     * The list is stored as given, and a null list stays null.
     */
    public void setChannelList(List<GroupChannelLite> channelList) {
        this.channelList = channelList;
    }

    public void setAplList(List<GroupChannelLite> aplList) {
        this.aplList = aplList;
    }
}
