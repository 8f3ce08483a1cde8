/*
 * Reads "things.collection.GetCollection" for a deviceId and channelId. The reply is bound into a
 * list of entries, each with a name and a picUrl. The names have the String type that
 * DeleteCollection, RenameCollection and TurnCollection take. build serializes the request with
 * Gson for buildSaasApi.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "things.collection.GetCollection".
 */
public class GetCollection extends SaasApiRequest {
    public static class ResponseData {
        public static class CollectionsElement {
            public String name;
            public String picUrl;
        }
        /**
         * Gson creates ResponseData with its no-arg constructor, so a reply with no collections
         * key leaves this as an empty list instead of null.
         */
        public List<CollectionsElement> collections = new ArrayList<CollectionsElement>();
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
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.collection.GetCollection", new Gson().toJson(data), "");
    }
}
