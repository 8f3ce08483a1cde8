/*
 * Request for "ag.operate.SetApPlan". The caller sets deviceId, apId, defenceAreaType and
 * enableDelay and appends RulesElement entries to data.rules. build() then serializes the whole
 * tree with Gson for buildSaasApi with an empty id. The Response maps the reply's data object into
 * a ResponseData holding only _nouse.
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
 * Request for method "ag.operate.SetApPlan".
 */
public class SetApPlan extends SaasApiRequest {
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
        public static class RulesElement {
            public String beginTime;
            public String endTime;
            public String period;
        }
        public String deviceId;
        public String apId;
        public String defenceAreaType;
        public String enableDelay;
        /**
         * Begins empty so rules can be appended directly; with none added, the JSON carries
         * "rules":[] rather than leaving the key out.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.SetApPlan", new Gson().toJson(data), "");
    }
}
