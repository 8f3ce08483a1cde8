/*
 * Sends the device.group.GroupChannelListPageGet call with a bind id and a limit. build()
 * serializes the public data object with Gson, and createResponse() gives the Response that reads
 * the reply into a ResponseData holding one int.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "device.group.GroupChannelListPageGet".
 */
public class GroupChannelListPageGet extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Only _nouse is mapped; a JsonParseException prints the stack trace and keeps the
                // earlier data.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both fields are primitives and are always sent, so an untouched request sends
     * {"bindId":0,"limit":0}.
     */
    public static class RequestData {
        public long bindId;
        public int limit;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.group.GroupChannelListPageGet", new Gson().toJson(data), "");
    }
}
