package com.mm.android.mobilecommon.entity;

public class ChannelUpdateInfo extends DataInfo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
