package com.mm.android.mobilecommon.entity;

public class EntityUtils {
    /**
     * Device serial number from a channel uuid "deviceSn$type$channelId".
     */
    public static String getDeviceId(String channelUuid) {
        return ChannelUuid.getDeviceSn(channelUuid);
    }

    /**
     * Channel id from a channel uuid "deviceSn$type$channelId".
     */
    public static String getChannelId(String channelUuid) {
        return ChannelUuid.getChannelId(channelUuid);
    }

    public static boolean hasAnyAbility(String abilities, String... wanted) {
        return CapabilityHelper.containsAny(abilities, wanted);
    }
}
