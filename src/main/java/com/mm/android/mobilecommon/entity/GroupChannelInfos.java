package com.mm.android.mobilecommon.entity;

import java.util.List;

public class GroupChannelInfos extends DataInfo {
    private List<String> apInfo;
    private List<String> channelInfo;

    public List<String> getApInfo() {
        return apInfo;
    }

    public List<String> getChannelInfo() {
        return channelInfo;
    }
}
