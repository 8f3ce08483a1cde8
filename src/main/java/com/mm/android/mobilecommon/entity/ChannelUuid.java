package com.mm.android.mobilecommon.entity;

/**
 * A channel uuid is "deviceSn$type$channelId" (type 1 for a shared channel, 4 for an owned one).
 */
public class ChannelUuid {
    private static String part(String uuid, int index) {
        if (uuid == null) {
            return "";
        }
        String[] parts = uuid.split("\\$");
        return parts.length == 3 ? parts[index] : (index == 0 ? uuid : "");
    }

    public static String getDeviceSn(String uuid) {
        return part(uuid, 0);
    }

    public static String getChannelId(String uuid) {
        return part(uuid, 2);
    }

    public static String getChannelIndex(String uuid) {
        return part(uuid, 2);
    }
}
