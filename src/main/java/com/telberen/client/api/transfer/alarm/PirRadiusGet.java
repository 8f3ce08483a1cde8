/*
 * Reads a device's PIR radius and a list of indexed enable entries, given the device ID. parseData
 * maps both through Gson, and each list element becomes a ShapedEnableElement holding an int index
 * and an enable string.
 */
package com.telberen.client.api.transfer.alarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "transfer.alarm.PirRadiusGet".
 */
public class PirRadiusGet extends SaasApiRequest {
    public static class ResponseData {
        public static class ShapedEnableElement {
            public int index;
            public String enable;
        }
        /**
         * A missing radius key leaves 0.
         */
        public int radius;
        /**
         * Starts as an empty list, so a reply without "shapedEnable" gives an empty list. Entries
         * keep the reply's order, and nothing checks that indices are unique or in range.
         */
        public List<ShapedEnableElement> shapedEnable = new ArrayList<ShapedEnableElement>();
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
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.alarm.PirRadiusGet", new Gson().toJson(data), "");
    }
}
