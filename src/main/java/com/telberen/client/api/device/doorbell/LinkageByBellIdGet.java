/*
 * Queries device.doorbell.LinkageByBellIdGet with a single bell id and maps the reply into a list
 * of entries, each holding a door name. build() writes the public data object to JSON with Gson,
 * and the Response from createResponse() reads the reply back into ResponseData.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "device.doorbell.LinkageByBellIdGet".
 */
public class LinkageByBellIdGet extends SaasApiRequest {
    public static class ResponseData {
        public static class InfosElement {
            public String doorName;
        }
        /**
         * The list starts empty. Gson builds ResponseData through its no-argument constructor, so
         * a reply without an infos key still yields an empty list, not null.
         */
        public List<InfosElement> infos = new ArrayList<InfosElement>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException, data keeps its earlier value, which is null on a new
                // Response.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String bellId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // An unset bellId is null, and Gson omits it, so the body becomes {}.
        return buildSaasApi("device.doorbell.LinkageByBellIdGet", new Gson().toJson(data), "");
    }
}
