package com.mm.android.mobilecommon.entity;

/**
 * A channel uuid is "deviceSn$type$channelId" (type 1 for a shared channel, 4 for an owned one).
 */
public class ChannelUuid {
    /** The uuid of a channel by the device serial, the channel index and the share state. */
    public static String create(String deviceSn, String channelIndex, String shareState) {
        boolean shared = shareState != null && !shareState.isEmpty() && !"owner".equalsIgnoreCase(shareState);
        return deviceSn + "$" + (shared ? 1 : 4) + "$" + channelIndex;
    }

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
