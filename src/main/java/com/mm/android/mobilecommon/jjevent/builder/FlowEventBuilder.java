package com.mm.android.mobilecommon.jjevent.builder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the data of a stream-traffic event as JSON text.
 */
public class FlowEventBuilder {

    /**
     * @param deviceId the device
     * @param channelId its channel
     * @param mediaType what streamed (live, playback, talk, ...)
     * @param duration how long, in ms
     * @param flow how much, in MB
     * @param extra the protocol or the error that ended the stream
     */
    public static String build(String deviceId, String channelId, String mediaType, String duration, String flow, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("channelId", channelId);
            json.put("mediaType", mediaType);
            json.put("duration", duration);
            json.put("flow", flow);
            json.put("extra", extra);
        } catch (JSONException e) {
            // put only fails for non-finite numbers; these are all strings
        }
        return json.toString();
    }
}
