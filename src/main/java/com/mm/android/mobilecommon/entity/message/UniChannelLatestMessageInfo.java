/*
 * Summarises the newest message of one device child item for a list row: ids, name, title, remark,
 * thumbnail, time and time string, and an unread count. It extends DataInfo directly rather than
 * UniMessageInfo, so it keeps its own id and time fields. The uuid is built from the device id,
 * the child id and the integer child type, without any message id. The key therefore identifies
 * the child item rather than a single message.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The latest alarm message of one channel or accessory (childId), for the message list.
 */
public class UniChannelLatestMessageInfo extends DataInfo {
    private String alarmMessageType;
    private String apType;
    private String childId;
    /**
     * Stored as an int rather than as a ChildType value; getUuid writes this number into the key.
     */
    private int childType;
    private String deviceId;
    private boolean hasLinkage;
    private long id;
    private String name;
    private String remark;
    private String thumbUrl;
    private long time;
    private String timeStr;
    private String title;
    private String token;
    private int unReadCount;

    public enum ChildType {
        BoxChild,
        Ap,
        Channel;
    }

    /**
     * "deviceId$childId$childType", childType being the ChildType ordinal.
     */
    @Override
    public String getUuid() {
        // Example: deviceId "D1", childId "5" and childType 2 give "D1$5$2". Unlike
        // UniAlarmMessageInfo.getUuid, this key leaves out the message id.
        return deviceId + "$" + childId + "$" + childType;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public String getApType() {
        return apType;
    }

    public String getChildId() {
        return childId;
    }

    public int getChildType() {
        return childType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    /**
     * id, timeStr, hasLinkage and token have setters but no getters in this class.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
