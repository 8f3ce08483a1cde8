/*
 * Writes SIM contact entries to a device. Callers add DetailsElement items, whose index and phone
 * are both strings, to data.content.details. build() sends deviceId and content as JSON through
 * buildSaasApi, and the reply binds only _nouse.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "transfer.device.SIMContactSet".
 */
public class SIMContactSet extends SaasApiRequest {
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
        public static class Content {
            public static class DetailsElement {
                /**
                 * A string, not an int, so positions are sent quoted.
                 */
                public String index;
                public String phone;
            }
            /**
             * Serialized in list order: adding index "1" with phone "p" gives
             * "content":{"details":[{"index":"1","phone":"p"}]}. An empty list is still sent as
             * [].
             */
            public List<DetailsElement> details = new ArrayList<DetailsElement>();
        }
        public String deviceId;
        public Content content = new Content();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.SIMContactSet", new Gson().toJson(data), "");
    }
}
