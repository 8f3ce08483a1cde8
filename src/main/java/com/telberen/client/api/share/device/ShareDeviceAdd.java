/*
 * Sends "share.device.ShareDeviceAdd", which carries a deviceId, a channelId and a list of share
 * entries, each with account, accountType and functions as strings. build serializes the whole
 * tree with Gson for buildSaasApi. The reply is bound into ResponseData, whose one field is
 * userId.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "share.device.ShareDeviceAdd".
 */
public class ShareDeviceAdd extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Stays null when the reply has no userId key or when parsing fails.
         */
        public String userId;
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
        public static class ShareInfosElement {
            public String account;
            public String accountType;
            public String functions;
        }
        public String deviceId;
        public String channelId;
        /**
         * Starts as an empty list so callers can add entries directly. Left empty it serializes as
         * [], and null fields inside each entry are omitted.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("share.device.ShareDeviceAdd", new Gson().toJson(data), "");
    }
}
