/*
 * Holds the settings for playing a recording stored on the device: serial and backup id, channel,
 * stream type, two credential fields, encryption, the span to play and its offsets, file name and
 * connection options. It is built empty and filled through setters, and play(PlayWindow2) passes
 * control to the window's device-record routine. Several interface members read the same fields as
 * the plain getters: getChannelIndex, getPassword and isEncrypt.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlayWindow2;

/**
 * A recording kept on the device (its storage card or recorder), played over the device's
 * stream from a time span or by file name.
 */
public class DevRecordCamera extends LCPlaySource implements BasePlaySource {
    private String deviceSn;
    private String backupDid;
    private int channelId;
    /**
     * Starts as the string "0" rather than null, so getStreamType returns a value even when
     * setStreamType is never called.
     */
    private String streamType = "0";
    private String username;
    /**
     * A separate field from password: setPwd and setPassword write different fields, and
     * getPassword returns only password.
     */
    private String pwd;
    private String password;
    private boolean encrypt;
    private int encryptMode;
    private long startTime;
    private long endTime;
    private long offsetTime;
    private long offsetTimeForNvrRecord;
    private String fileName;
    private int plat;
    private int httpPlaySupport;
    private boolean tlsEnable;
    private boolean nonPassDevice;
    private boolean easy4ip;
    private String streamEntryAddr;
    private String shareState;
    private long recordStartTime;
    private long recordEndTime;

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getBackupDid() {
        return backupDid;
    }

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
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

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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

    public int getEncryptMode() {
        return encryptMode;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The setters store the start and end as given, and this class does not compare them with each
     * other or with the recording bounds.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public long getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    /**
     * Stored apart from offsetTimeForNvrRecord, and each offset is set and read on its own.
     */
    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public long getOffsetTimeForNvrRecord() {
        return offsetTimeForNvrRecord;
    }

    public void setOffsetTimeForNvrRecord(long offsetTimeForNvrRecord) {
        this.offsetTimeForNvrRecord = offsetTimeForNvrRecord;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    /**
     * Returns an int despite the is- prefix, so callers compare the value themselves instead of
     * testing it as a boolean.
     */
    @Override
    public int isHttpPlaySupport() {
        return httpPlaySupport;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    public boolean isNonPassDevice() {
        return nonPassDevice;
    }

    public boolean isEasy4ip() {
        return easy4ip;
    }

    @Override
    public String getStreamEntryAddr() {
        return streamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        this.streamEntryAddr = streamEntryAddr;
    }

    /**
     * Compares identity only, so two instances describing the same channel and span are still
     * different sources.
     */
    @Override
    public boolean isSame(com.lorreno.videoview.PlaySource other) {
        return this == other;
    }

    /**
     * The window is given only the call, and this source passes no parameters along with it.
     */
    @Override
    public void play(PlayWindow2 playWindow) {
        playWindow.playDeviceRecordStream();
    }
}
