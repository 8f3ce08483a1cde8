package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.device.DHGroup;
import java.util.HashMap;

/**
 * Which group each channel and each accessory belongs to, keyed "deviceId_channelId" and
 * "deviceId_apId".
 */
public class GroupChannelInfos extends DataInfo {
    private HashMap<String, DHGroup> apInfo = new HashMap<>();
    private HashMap<String, DHGroup> channelInfo = new HashMap<>();

    public HashMap<String, DHGroup> getApInfo() {
        return apInfo;
    }

    public HashMap<String, DHGroup> getChannelInfo() {
        return channelInfo;
    }
}
