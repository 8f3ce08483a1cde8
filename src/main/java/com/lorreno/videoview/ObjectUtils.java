package com.lorreno.videoview;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks used across the video view, and the key of a stream handle.
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Null, or an empty collection, map, string or array.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Object[]) {
            return ((Object[]) object).length == 0;
        }
        return false;
    }

    /**
     * The key under which the media SDK keeps the stream handle of one channel of a device.
     */
    public static String buildHandleKey(String deviceId, int channelId) {
        return deviceId + "_" + channelId;
    }
}
