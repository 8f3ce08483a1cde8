/*
 * Carries the outcome of one device setting call: a result code, the channel index and name it
 * concerns, and a switch state. Paired setters write the same field, so callers can use either
 * name.
 */
package com.mm.android.olddevicemodule.model.result;

/**
 * The outcome of a device setting: the result code, the channel it concerns, and the switch state
 * read or set.
 */
public class DeviceResult {
    private int code;
    private int channelIndex;
    private String channelName;
    private boolean enabled;
    private String alarmType;

    public int getCode() {
        return code;
    }

    /**
     * Both this and setResultCode write code; there is no separate error field, so the last call
     * wins.
     */
    public void setErrorCode(int code) {
        this.code = code;
    }

    public void setResultCode(int code) {
        this.code = code;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * Writes channelIndex, exactly as setChannelIndex does.
     */
    public void setChannelId(int channelId) {
        this.channelIndex = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes enabled, as setEnabled does.
     */
    public void setAbilityEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
