/*
 * Asks "device.manager.RemoteDeviceVersionGet" for version and upgrade details keyed by
 * accessDeviceId, mapping the reply into ResponseData with a nested UpgradeInfo. The reply shape
 * repeats the one in DeviceVersionGet but is a separate class, so a change to one does not reach
 * the other.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "device.manager.RemoteDeviceVersionGet".
 */
public class RemoteDeviceVersionGet extends SaasApiRequest {
    public static class ResponseData {
        public static class UpgradeInfo {
            public String description;
            public String packageUrl;
            public String version;
        }
        public String version;
        public boolean canBeUpgrade;
        /**
         * Initialized so that upgradeInfo is non-null when the reply omits the key.
         */
        public UpgradeInfo upgradeInfo = new UpgradeInfo();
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
        /**
         * The JSON key is accessDeviceId, not deviceId, because Gson names keys after fields.
         */
        public String accessDeviceId;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.RemoteDeviceVersionGet", new Gson().toJson(data), "");
    }
}
