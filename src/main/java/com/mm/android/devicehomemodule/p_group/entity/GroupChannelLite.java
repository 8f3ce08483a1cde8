package com.mm.android.devicehomemodule.p_group.entity;

/**
 * One channel (type 0) or AP (type 1) row of a device in the group list, with the group it
 * belongs to (group id -2 and an empty name when it is in none).
 */
public class GroupChannelLite {

    private String channelId;
    private String channelName;
    private long groupId;
    private String groupName;
    private int type;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
