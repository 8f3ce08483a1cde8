/*
 * Asks for suggested device names for a model and language, then parses the reply's names array
 * into a list of NamesElement objects. build turns data into Gson JSON for buildSaasApi. The
 * Response from createResponse does the reverse mapping in parseData.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "client.config.GetRecommendDeviceNames".
 */
public class GetRecommendDeviceNames extends SaasApiRequest {
    public static class ResponseData {
        public static class NamesElement {
            public String name;
        }
        /**
         * A reply of {"names":[{"name":"A"},{"name":"B"}]} yields two elements. If names is
         * absent, Gson keeps the empty list from this initializer, because ResponseData has a
         * no-argument constructor.
         */
        public List<NamesElement> names = new ArrayList<NamesElement>();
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
        public String deviceModelName;
        public String language;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("client.config.GetRecommendDeviceNames", new Gson().toJson(data), "");
    }
}
