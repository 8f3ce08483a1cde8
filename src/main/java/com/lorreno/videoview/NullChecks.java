package com.lorreno.videoview;

/**
 * The cell windows' name for ObjectUtils' checks.
 */
public class NullChecks extends ObjectUtils {

    public static String buildKey(String deviceId, int channelId) {
        return buildHandleKey(deviceId, channelId);
    }
}
