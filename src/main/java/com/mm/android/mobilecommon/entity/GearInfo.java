package com.mm.android.mobilecommon.entity;

public class GearInfo extends DataInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
