/*
 * Requests a file token for a business type and a number, and reads back an address, a TLS port
 * and the token, all as strings. build serializes data with Gson for buildSaasApi. parseData fills
 * ResponseData from the reply.
 */
package com.telberen.client.api.cloud.file;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "cloud.file.GetFileToken".
 */
public class GetFileToken extends SaasApiRequest {
    public static class ResponseData {
        public String addr;
        /**
         * A String, so the port text is not parsed to a number here.
         */
        public String tlsPort;
        public String token;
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
        public String businessType;
        /**
         * A primitive int, so it is sent as 0 when never set.
         */
        public int number;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("cloud.file.GetFileToken", new Gson().toJson(data), "");
    }
}
