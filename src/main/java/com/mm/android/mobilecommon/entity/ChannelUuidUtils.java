package com.mm.android.mobilecommon.entity;

/**
 * Reads the parts of a channel uuid; see ChannelUuid.
 */
public class ChannelUuidUtils {
    public static String getDeviceSn(String uuid) {
        return ChannelUuid.getDeviceSn(uuid);
    }

    public static String getDeviceSnCode(String uuid) {
        return ChannelUuid.getDeviceSn(uuid);
    }

    public static String getChannelNum(String uuid) {
        return ChannelUuid.getChannelIndex(uuid);
    }

    public static String getChannelIndex(String uuid) {
        return ChannelUuid.getChannelIndex(uuid);
    }
}
