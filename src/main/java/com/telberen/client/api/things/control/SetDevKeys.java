/*
 * Sends things.control.SetDevKeys. The caller fills one key's settings in data, including a list
 * of EffectPeriodElement entries, and build() serializes the whole tree with Gson; the reply is
 * read into ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "things.control.SetDevKeys".
 */
public class SetDevKeys extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Each element becomes one JSON object with period, beginTime and endTime, kept in list
         * order; null strings inside it are left out.
         */
        public static class EffectPeriodElement {
            public String period;
            public String beginTime;
            public String endTime;
        }
        public String deviceId;
        /** An accessory lock's id on its hub (deviceId); none for a lock. */
        public String apId;
        public String type;
        public String keyId;
        public String name;
        /**
         * A primitive, so it is always sent, as 0 when unset.
         */
        public int effectTime;
        /**
         * Starts empty, so it goes out as "effectPeriod":[] when no element is added.
         */
        public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();
        /**
         * Always sent, as false unless set; Gson uses the field name bHijackAlarm as the JSON key.
         */
        public boolean bHijackAlarm;
        public String location;
        public String phone;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // The nested list is serialized here, so elements added after build() are not sent.
        return buildSaasApi("things.control.SetDevKeys", new Gson().toJson(data), "");
    }
}
