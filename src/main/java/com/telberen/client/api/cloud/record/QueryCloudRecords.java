/*
 * Queries cloud.record.QueryCloudRecords with a device, a channel, a local time range, a starting
 * recordId, a count and a type. The reply's records value is kept as an unparsed Gson tree.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "cloud.record.QueryCloudRecords".
 */
public class QueryCloudRecords extends SaasApiRequest {
    public static class ResponseData {
        /**
         * A JsonElement takes whatever JSON sits under records, kept as a tree for the caller to
         * inspect. A missing key leaves this field null.
         */
        public JsonElement records;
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
        public String localBeginTime;
        public String localEndTime;
        /**
         * recordId is a long, so it is always sent. count is a String, so it goes out quoted, for
         * example "10", and is omitted while null.
         */
        public long recordId;
        public String count;
        public String type;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.QueryCloudRecords", new Gson().toJson(data), "");
    }
}
