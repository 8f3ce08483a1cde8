package com.mm.android.mobilecommon.entity;

public class DevP2PInfoBean extends DataInfo {
    private String devSn;

    public String getDevSn() {
        return devSn;
    }
}
