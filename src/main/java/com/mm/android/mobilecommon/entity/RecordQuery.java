/*
 * Collects the parameters of one record search and returns them in the shapes callers read.
 * Serial, channel and times come back as set. getCount, getLimit and getStart turn numbers into
 * strings. getEventType and getType each choose between two kind fields. Several setters are
 * aliases that write one field, so the last call wins.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * What a record search asks for: the device (its serial number, whichever setter names it), the
 * channel, the time range, the kind of records and how many at once. Device record searches name
 * the kind with setEventType or setRecordType, cloud searches with setCloudEventType.
 */
public class RecordQuery extends DataInfo {
    /**
     * username and password are public fields, read and written directly rather than through
     * accessors.
     */
    public String username;
    public String password;

    private String action;
    private int batchCount;
    private int channelId;
    private String cloudEventType;
    private int devPlatform;
    private String deviceSn;
    private long endTime;
    private String eventType;
    private List<String> eventTypes;
    private long lastRecordId;
    private boolean localStorageEnabled;
    private long loginHandle;
    private int maxCount;
    private int maxRecords;
    private int pageSize;
    private int partnerId;
    private int queryCount;
    private boolean queryLocal;
    private String recordId;
    private String recordType;
    private String region;
    private int start;
    private long startId;
    private long startTime;
    private int streamType;
    private String token;

    public String getAction() {
        return action;
    }

    /**
     * The start of the time range, as setStartTime set it.
     */
    public long getBeginTime() {
        return startTime;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelIndex() {
        return channelId;
    }

    /**
     * How many records one page holds.
     */
    public String getCount() {
        // Prefers queryCount when it is above zero, else pageSize. queryCount 10 with pageSize 20
        // gives "10"; queryCount 0 with pageSize 20 gives "20"; both 0 give "0".
        return String.valueOf(queryCount > 0 ? queryCount : pageSize);
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public String getDeviceId() {
        return deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * The kind of device records asked for: the event type, else the record type.
     */
    public String getEventType() {
        // TextUtils.isEmpty treats null and "" the same. So eventType "" with recordType "normal"
        // gives "normal", and with both unset the result is null. getRecordEventType returns this
        // same value.
        return !TextUtils.isEmpty(eventType) ? eventType : recordType;
    }

    public String getLimit() {
        // Uses the opposite preference to getCount: pageSize when it is above zero, else
        // queryCount. So queryCount 10 with pageSize 20 gives "20" here but "10" from getCount.
        return String.valueOf(pageSize > 0 ? pageSize : queryCount);
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getRecordEventType() {
        return getEventType();
    }

    public String getRecordId() {
        return recordId;
    }

    public String getStart() {
        // Returns the offset as a decimal string; for example, 0 gives "0".
        return String.valueOf(start);
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * The kind of cloud records asked for: the cloud event type, else the record type.
     */
    public String getType() {
        // Same rule as getEventType but over cloudEventType, so a kind set with setEventType never
        // shows here. When both kind fields are empty, both getters fall back to the same
        // recordType.
        return !TextUtils.isEmpty(cloudEventType) ? cloudEventType : recordType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * setChannelId and setChannelIndex write the one channelId field, which getChannelId and
     * getChannelIndex both read.
     */
    public void setChannelIndex(int channelIndex) {
        this.channelId = channelIndex;
    }

    public void setCloudEventType(String cloudEventType) {
        this.cloudEventType = cloudEventType;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    /**
     * setDeviceId, setDeviceSn and setDeviceSnCode all write deviceSn, so the last call wins.
     * getDeviceId and getDeviceSn read it back.
     */
    public void setDeviceId(String deviceId) {
        this.deviceSn = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSn = deviceSnCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTypes(List<String> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public void setLastRecordId(long lastRecordId) {
        this.lastRecordId = lastRecordId;
    }

    public void setLocalStorageEnabled(boolean localStorageEnabled) {
        this.localStorageEnabled = localStorageEnabled;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public void setQueryLocal(boolean queryLocal) {
        this.queryLocal = queryLocal;
    }

    /**
     * Stores the id as decimal text, so 42 becomes "42" and both overloads leave recordId a
     * String.
     */
    public void setRecordId(long recordId) {
        this.recordId = String.valueOf(recordId);
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    /**
     * getStartTime and getBeginTime both read this value.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
