/*
 * Reads the motion detection parameters of one device channel: grid size in rows and columns, a
 * region list of integers, and the sensitive, stall and threshold values. build() sends the device
 * and channel IDs, and parseData maps the reply through Gson.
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
 * Request for method "transfer.alarm.MotionDetectParamGet".
 */
public class MotionDetectParamGet extends SaasApiRequest {
    public static class ResponseData {
        public int column;
        /**
         * Pre-filled with an empty list because Gson builds ResponseData through its no-argument
         * constructor. If the reply lacks "region", this stays empty rather than null.
         */
        public List<Integer> region = new ArrayList<Integer>();
        /**
         * Missing numeric keys leave 0, so a 0 here cannot be told apart from an absent value.
         */
        public int row;
        public int sensitive;
        public int stall;
        public int threshold;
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
        return buildSaasApi("transfer.alarm.MotionDetectParamGet", new Gson().toJson(data), "");
    }
}
