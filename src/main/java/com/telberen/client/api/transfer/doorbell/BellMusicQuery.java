/*
 * Queries by device id and keeps the reply's list value as a raw Gson JsonElement instead of
 * binding it to typed classes. Callers must inspect its shape themselves, for example with
 * isJsonArray.
 */
package com.telberen.client.api.transfer.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "transfer.doorbell.BellMusicQuery".
 */
public class BellMusicQuery extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Held as JsonElement, so any JSON shape under the key list is accepted without a parse
         * error. It is null when the key is missing.
         */
        public JsonElement list;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // Parse errors are printed only, leaving data null.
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
        return buildSaasApi("transfer.doorbell.BellMusicQuery", new Gson().toJson(data), "");
    }
}
