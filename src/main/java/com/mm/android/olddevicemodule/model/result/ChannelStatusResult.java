package com.mm.android.olddevicemodule.model.result;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;

/**
 * A channel config exchanged with a device: the config name (command), the config structure sent
 * or read back (value, config, data and result data are one object), the result code, and the
 * flip state of the channels.
 */
public class ChannelStatusResult {
    private int code;
    private String configName;
    private Object data;
    private String channelMode;
    private boolean[] channelFlipStates;

    public int getCode() {
        return code;
    }

    public int getResultCode() {
        return code;
    }

    public void setResultCode(int code) {
        this.code = code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setCommand(String command) {
        this.configName = command;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        this.data = value;
    }

    public Object getConfig() {
        return data;
    }

    public void setConfig(Object config) {
        this.data = config;
    }

    /** The per-channel config objects the query fills in (one per channel). */
    public void setConfigs(Object[] configs) {
        this.data = configs;
    }

    public Object getConfigData() {
        return data;
    }

    public Object getQueryArg() {
        return data;
    }

    public void setResultData(Object resultData) {
        this.data = resultData;
    }

    /** The video-in options this result carries. */
    public CFG_VIDEO_IN_OPTIONS getFlipInfo() {
        return (CFG_VIDEO_IN_OPTIONS) data;
    }

    /** "normal" when the picture is not flipped. */
    public String getFlipMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public boolean[] getFlipStates() {
        return channelFlipStates;
    }

    public void setChannelFlipStates(boolean[] channelFlipStates) {
        this.channelFlipStates = channelFlipStates;
    }
}
