package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHChannelExtra extends DataInfo {
    private int livePublicExpire;
    private String liveToken;
    private String overturnStatus;

    public int getLivePublicExpire() {
        return livePublicExpire;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public String getOverturnStatus() {
        return overturnStatus;
    }
}
