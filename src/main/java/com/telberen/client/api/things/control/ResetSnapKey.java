/*
 * Sends things.control.ResetSnapKey with a deviceId, an optional apId, a snapKey and a keyId, and
 * maps the reply through Gson.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "things.control.ResetSnapKey": a new code for one snap key.
 */
public class ResetSnapKey extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A parse failure prints its trace and leaves data null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        /** An accessory lock's id on its hub (deviceId); none for a lock. */
        public String apId;
        /**
         * snapKey and keyId are sent as the strings set; a null one is left out of the JSON.
         */
        public String snapKey;
        public String keyId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // All fields must be set before this call, as the JSON is made here.
        return buildSaasApi("things.control.ResetSnapKey", new Gson().toJson(data), "");
    }
}
