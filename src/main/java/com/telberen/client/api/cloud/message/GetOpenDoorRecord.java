/*
 * Turns data into the JSON body of a cloud.message.GetOpenDoorRecord call and maps the JSON reply
 * onto ResponseData with Gson.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "cloud.message.GetOpenDoorRecord".
 */
public class GetOpenDoorRecord extends SaasApiRequest {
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
         * timezoneOffset, recordId and count are primitives, so every body carries them, as 0 if
         * never set. deviceId and apId are omitted while null, which is how a request for a plain
         * lock sends no apId.
         */
        public int timezoneOffset;
        public String deviceId;
        /** An accessory lock's id on its hub (deviceId); none for a lock. */
        public String apId;
        public long recordId;
        public int count;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Serializes data at the moment of the call, so every field must be set before build runs. The
     * JSON keys are the Java field names, so renaming a field changes the key that is sent.
     */
    @Override
    public boolean build() {
        return buildSaasApi("cloud.message.GetOpenDoorRecord", new Gson().toJson(data), "");
    }
}
