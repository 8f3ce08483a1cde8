/*
 * Holds one record's location type, device serial, channel, time range, file name, stream type,
 * thumbnail url, a username and password, an encrypt mode and its event type. getUuid builds a key
 * from the serial, channel, id and start time. RecordEventType maps each event kind to a
 * description string. Every other value is stored and returned as given.
 */
package com.mm.android.mobilecommon.entity;

/**
 * One video record: on the device's storage (DeviceLocal) or in the cloud, with its time range in ms.
 */
public class RecordInfo extends DataInfo {
    private String backgroudThumbUrl;
    private String channelIndex;
    private String channelName;
    private int devPlatform;
    private String deviceSnCode;
    private int encryptMode;
    private long endTime;
    /**
     * eventType holds the enum and recordEventType holds a free string. setRecordEventType does
     * not change eventType, and getEventType reads only the enum.
     */
    private RecordEventType eventType;
    private String fileName;
    private long id;
    private String password;
    private String recordEventType;
    private String region;
    private long startTime;
    private String streamType;
    private RecordType type;
    private String username;

    /**
     * Descriptions are not unique. DeviceAll, All and CloudAll share "all", and DeviceHeaderDetect
     * and CloudHeaderDetect share "headerDetect". Mapping a description back to a constant
     * therefore needs to know whether the record is on the device or in the cloud; only the
     * constant tells them apart.
     */
    public enum RecordEventType {
        DeviceEvent("event"),
        DeviceDetect("detect"),
        DeviceManual("manual"),
        DeviceNormal("normal"),
        DeviceAll("all"),
        DeviceHeaderDetect("headerDetect"),
        DeviceHuman("human"),
        SaasDeviceAll("saasAll"),
        All("all"),
        CloudAll("all"),
        CloudHeaderRecord("header"),
        CloudHeaderDetect("headerDetect"),
        CloudVideoMsg("videoMsg"),
        CloudAlarmMsg("alarmMsg"),
        CloudVehicle("vehicle"),
        CloudFace("face"),
        CloudAbnormalSound("abnormalSound");

        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        /**
         * The event type as the record queries name it.
         */
        public String getDescription() {
            return description;
        }
    }

    public enum RecordType {
        DeviceLocal,
        PublicCloud,
        PrivateCloud;
    }

    /**
     * "deviceSnCode$channelIndex$id$startTime".
     */
    @Override
    public String getUuid() {
        // String concatenation turns a null part into the text "null". For example, serial "SN1",
        // channel "0", id 7 and start 1000 give "SN1$0$7$1000". Records with the same four values
        // share a uuid.
        return deviceSnCode + "$" + channelIndex + "$" + id + "$" + startTime;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getRegion() {
        return region;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStreamType() {
        return streamType;
    }

    public RecordType getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
