/*
 * Prepares the "user.push.GetClientPushConfig" call from appKey and clientPushId, and maps the
 * reply onto status, language, timeFormat, sound, timezoneOffset and a receiveTime string list
 * through the Response from createResponse().
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "user.push.GetClientPushConfig".
 */
public class GetClientPushConfig extends SaasApiRequest {
    public static class ResponseData {
        /**
         * An absent status reads as 0, and absent String fields stay null.
         */
        public int status;
        public String language;
        public String timeFormat;
        public String sound;
        public String timezoneOffset;
        /**
         * Gson builds ResponseData through its no-argument constructor, so if receiveTime is
         * absent from the reply this empty list stays in place.
         */
        public List<String> receiveTime = new ArrayList<String>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data is not assigned, so it may
                // remain null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String appKey;
        public String clientPushId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // Both fields serialize at the top level, and either one left null is omitted.
        return buildSaasApi("user.push.GetClientPushConfig", new Gson().toJson(data), "");
    }
}
