/*
 * Models an alarm message raised by a device or one of its child items. It adds the device and
 * child ids, picture and thumbnail URLs, a record id, a token, a region and alert flags to
 * UniMessageInfo. Its uuid joins the device id, the child id and the inherited message id, so
 * equal ids on different children give different keys. Detector results sit in a list created on
 * first use; updateDetect edits it in place, replacing the result of the first entry with a
 * matching type or appending a new entry.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * An alarm message of a device channel or accessory (childId), with its pictures and record.
 */
public class UniAlarmMessageInfo extends UniMessageInfo {
    private String alarmMessageType;
    private String alertBody;
    private String alertLaunchImage;
    private String childId;
    private String childType;
    private String description;
    private List<Detect> detects;
    private String deviceId;
    private boolean hasAlert;
    private boolean linkage;
    private String lrecordStopTime;
    private boolean mute;
    private String name;
    private int notifyId;
    private List<String> picurlArray;
    private int queryFlag;
    private String recordId;
    private String region;
    private String remark;
    private long serverTime;
    private boolean stopSosAlarm;
    private String thumbUrl;
    private String token;

    /**
     * Lists alarm label categories; this class has no field of this type.
     */
    public enum LabelType {
        allAlarm,
        humanAlarm,
        carAlarm,
        motionAlarm,
        faceAlarm,
        abSoundAlarm;
    }

    @Override
    public String getUuid() {
        // Example: deviceId "D1", childId "3" and id 42 give "D1$3$42". Java string concatenation
        // writes a null childId as the text "null", giving "D1$null$42".
        return deviceId + "$" + childId + "$" + getId();
    }

    public List<Detect> getDetects() {
        // Creates the list on first access, so this getter never returns null. It returns the
        // stored list, so adding to it changes this message.
        if (detects == null) {
            detects = new ArrayList<>();
        }
        return detects;
    }

    /**
     * hasLinkage and setHasLinkage read and write the same linkage field; mute has a reader but no
     * setter.
     */
    public boolean hasLinkage() {
        return linkage;
    }

    public boolean hasMute() {
        return mute;
    }

    public void setHasLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    /**
     * Sets the result of the detector with the given type (type "modifyId", result "modifyValue").
     */
    public void updateDetect(String type, String result) {
        // Scans in list order and stops at the first non-null entry whose type equals the given
        // one. TextUtils.equals treats two nulls as equal, so a null type matches an entry whose
        // type is null.
        for (Detect detect : getDetects()) {
            if (detect != null && TextUtils.equals(detect.type, type)) {
                detect.result = result;
                return;
            }
        }
        // Runs only when nothing matched. Repeated calls with one type therefore update a single
        // entry instead of adding copies; if duplicates already exist, only the first one changes.
        Detect detect = new Detect();
        detect.type = type;
        detect.result = result;
        getDetects().add(detect);
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public String getAlertLaunchImage() {
        return alertLaunchImage;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildType() {
        return childType;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public String getName() {
        return name;
    }

    public int getNotifyId() {
        return notifyId;
    }

    /**
     * Returns the stored list, which may be null. Unlike getDetects, it is not created on demand.
     */
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getToken() {
        return token;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public boolean isStopSosAlarm() {
        return stopSosAlarm;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setStopSosAlarm(boolean stopSosAlarm) {
        this.stopSosAlarm = stopSosAlarm;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
