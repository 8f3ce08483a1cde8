/*
 * Reads the linkages of one device channel through device.linkage.DeviceLinkagesGet. The reply is
 * parsed into a list of targets, each with a linked device id, a linked channel id and an int
 * hasPreset. build() serializes the request's two ids with Gson, and the Response from
 * createResponse() maps the reply into typed entries.
 */
package com.telberen.client.api.device.linkage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "device.linkage.DeviceLinkagesGet".
 */
public class DeviceLinkagesGet extends SaasApiRequest {
    public static class ResponseData {
        public static class LinkagesElement {
            public String linkDeviceId;
            public String linkChannelId;
            /**
             * This reads as 0 when an entry has no hasPreset key.
             */
            public int hasPreset;
        }
        /**
         * The list starts empty, so a reply without a linkages key leaves an empty list. On a
         * parse failure data itself stays null on a new Response.
         */
        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // With deviceId "d1" and channelId "0" the body is {"deviceId":"d1","channelId":"0"}. Null
        // ids are omitted.
        return buildSaasApi("device.linkage.DeviceLinkagesGet", new Gson().toJson(data), "");
    }
}
