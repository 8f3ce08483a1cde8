/*
 * Requests one push message by msgId through cloud.message.GetUserPushMessageDetail and maps the
 * JSON reply onto ResponseData with Gson, one field per key of the same name.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "cloud.message.GetUserPushMessageDetail".
 */
public class GetUserPushMessageDetail extends SaasApiRequest {
    /**
     * Every field except msgId is a String, so type, templateParam and time arrive as raw text
     * with no further parsing here. Keys missing from the reply leave these fields null.
     */
    public static class ResponseData {
        public long msgId;
        public String title;
        public String content;
        public String type;
        public String channelId;
        public String deviceId;
        public String contentH5Url;
        public String templateParam;
        public String time;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A JsonParseException is printed, not rethrown, so a failed parse leaves data unset.
         */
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
         * An unset id is still sent, as 0.
         */
        public long msgId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetUserPushMessageDetail", new Gson().toJson(data), "");
    }
}
