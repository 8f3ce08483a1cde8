/*
 * Prepares the "transfer.wifi.WifiCurrentConnectionInfo" call for one deviceId and maps the reply
 * onto SSID, channelId, intensity and linkEnable through the Response from createResponse().
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "transfer.wifi.WifiCurrentConnectionInfo".
 */
public class WifiCurrentConnectionInfo extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Field names match JSON keys exactly as written, so the reply must use "SSID" in
         * capitals; a missing intensity or linkEnable reads as 0 or false.
         */
        public String SSID;
        public String channelId;
        public int intensity;
        public boolean linkEnable;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data remains unassigned.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // The body is {"deviceId":...}, or {} when deviceId is null.
        return buildSaasApi("transfer.wifi.WifiCurrentConnectionInfo", new Gson().toJson(data), "");
    }
}
