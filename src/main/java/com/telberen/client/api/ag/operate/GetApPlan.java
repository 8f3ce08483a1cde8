/*
 * Request for "ag.operate.GetApPlan". build() serializes deviceId and apId with Gson for
 * buildSaasApi with an empty id. parseData maps the reply's data object into ResponseData: a list
 * of RulesElement entries with period, beginTime and endTime, plus enableDelay and
 * defenceAreaType.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "ag.operate.GetApPlan".
 */
public class GetApPlan extends SaasApiRequest {
    public static class ResponseData {
        public static class RulesElement {
            public String period;
            public String beginTime;
            public String endTime;
        }
        /**
         * If the reply has no rules key, the list stays empty through the initializer; each rule's
         * three fields are strings and stay null when their keys are absent.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();
        public String enableDelay;
        public String defenceAreaType;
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
        public String apId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.GetApPlan", new Gson().toJson(data), "");
    }
}
