/*
 * Holds the details of one cloud recording of a device channel: recording id, type, region, path,
 * HLS type, times, encryption and the stream password. The device and channel are fixed when it is
 * built, and the times, file name, password and encryption flag are set afterwards.
 * play(PlayWindow2) passes control to the window's cloud-record routine, so the window decides how
 * the stream is opened.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayWindow2;

/**
 * A recording of one device channel kept in the cloud, played from a start time.
 */
public class CloudRecordCamera extends LCPlaySource implements BasePlaySource {
    private String deviceSn;
    private int channelId;
    private long recordId;
    private int recordType;
    private String region;
    private String recordPath;
    private int hlsType;
    private long startTime;
    private int encryptMode;
    private String password;
    private boolean encrypt;
    private int timeOut;
    private String deviceUsername;
    private String shareState;
    private String fileName;
    private long endTime;
    private long offsetTime;
    private long recordStartTime;
    private long recordEndTime;

    /**
     * Neither field has a setter, so a different device or channel needs a new instance.
     */
    public CloudRecordCamera(String deviceSn, int channelId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Gives the same value as getChannelId, under the ChannelInfo name.
     */
    @Override
    public int getChannelIndex() {
        return channelId;
    }

    @Override
    public String getShareState() {
        return shareState;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getRegion() {
        return region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getHlsType() {
        return hlsType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Sets where play starts, not the start of the whole recording; that is setRecordStartTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Where play starts, in seconds from the start of the recording.
     */
    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * The start of the whole recording, in milliseconds; getStartTime is where play starts.
     */
    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean isEncrypt() {
        return encrypt;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    /**
     * Compares identity only, so two instances with the same device, channel and times are still
     * different sources.
     */
    @Override
    public boolean isSame(com.lorreno.videoview.PlaySource other) {
        return this == other;
    }

    /**
     * The window is given nothing but the call, and this source passes no parameters to it.
     */
    @Override
    public void play(PlayWindow2 playWindow) {
        playWindow.playCloudRecordStream();
    }
}
