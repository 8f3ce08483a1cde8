/*
 * Sends "device.manager.UserDeviceBind" with a device id, codes, location strings and device
 * credentials, and maps the bind status and device details from the reply. Every field on both
 * sides is a String, so longitude and latitude are sent as JSON strings, e.g. "longitude":"120.1".
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for method "device.manager.UserDeviceBind".
 */
public class UserDeviceBind extends SaasApiRequest {
    public static class ResponseData {
        public String bindStatus;
        public String deviceName;
        public String userAccount;
        public String recordSaveDays;
        public String streamType;
        /**
         * Gson looks for the key spelled exactly seviceTime, as the field is named.
         */
        public String seviceTime;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A reply missing any of these keys leaves that field null; a reply that cannot be
                // mapped leaves data unset.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        public String code;
        public String deviceKey;
        public String longitude;
        /**
         * Each null field is left out, so a bind without location sends no longitude or latitude
         * keys.
         */
        public String latitude;
        public String deviceUsername;
        public String devicePassword;
        public String imeiCode;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.UserDeviceBind", new Gson().toJson(data), "");
    }
}
