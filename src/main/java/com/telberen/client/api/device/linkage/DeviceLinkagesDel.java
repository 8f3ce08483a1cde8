/*
 * Sends the device.linkage.DeviceLinkagesDel call for one source device channel, together with a
 * list of linked device channel pairs. build() serializes the public data tree with Gson, and the
 * Response from createResponse() parses the reply into a ResponseData holding one int.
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
 * Request for method "device.linkage.DeviceLinkagesDel".
 */
public class DeviceLinkagesDel extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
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
        /**
         * Each entry names one linked target by linkDeviceId and linkChannelId. The request has no
         * per-entry hasPreset, unlike the entries read by DeviceLinkagesGet.
         */
        public static class LinkagesElement {
            public String linkDeviceId;
            public String linkChannelId;
        }
        public String deviceId;
        public String channelId;
        /**
         * With deviceId "d1", channelId "0" and one entry linking to "d2"/"1", the body is
         * {"deviceId":"d1","channelId":"0","linkages":[{"linkDeviceId":"d2","linkChannelId":"1"}]}.
         */
        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // An unfilled linkages list is sent as [].
        return buildSaasApi("device.linkage.DeviceLinkagesDel", new Gson().toJson(data), "");
    }
}
