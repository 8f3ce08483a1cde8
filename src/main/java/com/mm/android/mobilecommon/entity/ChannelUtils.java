package com.mm.android.mobilecommon.entity;

/**
 * Reads the parts of a channel uuid; see ChannelUuid.
 */
public class ChannelUtils {
    public static String getDeviceSnCode(String uuid) {
        return ChannelUuid.getDeviceSn(uuid);
    }

    public static String getChannelIndex(String uuid) {
        return ChannelUuid.getChannelIndex(uuid);
    }
}
