package com.lorreno.videoview;

/**
 * Null and emptiness checks used across the video view, and the key of a stream handle.
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Whether the reference is missing (null); an empty list is still there.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    /**
     * The key under which the media SDK keeps the stream handle of one channel of a device.
     */
    public static String buildHandleKey(String deviceId, int channelId) {
        return deviceId + "_" + channelId;
    }
}
