package com.mm.android.mobilecommon.entity;

public class SirenDurationInfo extends DataInfo {
    private int index;
    private String sirenDurationMap;

    public int getIndex() {
        return index;
    }

    public String getSirenDurationMap() {
        return sirenDurationMap;
    }
}
