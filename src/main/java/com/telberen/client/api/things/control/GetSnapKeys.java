package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;


/**
 * Request for method "things.control.GetSnapKeys": a lock's snap (temporary) keys.
 */
public class GetSnapKeys extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public SmartLockSnapKeyInfos data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), SmartLockSnapKeyInfos.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        /** An accessory lock's id on its hub (deviceId); none for a lock. */
        public String apId;
        /** An accessory's page: count keys after the key recordId (-1: from the newest). */
        public Long recordId;
        public Integer count;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.GetSnapKeys", new Gson().toJson(data), "");
    }
}
