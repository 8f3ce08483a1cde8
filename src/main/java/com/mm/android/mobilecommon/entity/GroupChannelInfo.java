package com.mm.android.mobilecommon.entity;

/**
 * A channel (type 0) or accessory (type 1, targetId) and the group holding it.
 */
public class GroupChannelInfo extends DataInfo {
    private long bindId;
    public long groupId;
    public int type;
    public String groupName;
    public String deviceId;
    public String targetId;

    public long getBindId() {
        return bindId;
    }
}
