package com.mm.android.mobilecommon.entity;

public class GroupChannelInfo extends DataInfo {
    private long bindId;
    public String groupName;
    public String groupId;
    public String deviceId;
    public String targetId;
    public String type;

    public long getBindId() {
        return bindId;
    }
}
