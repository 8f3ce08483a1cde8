/*
 * Gets a token with a password and a GPS position through the SaaS API under the name
 * "user.account.GetTokenYale". build serializes the password and a nested gpsInfo object with
 * Gson. parseData maps the reply onto token, failNum, username and sessionId strings.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetTokenYale extends SaasApiRequest {
    /**
     * All four reply fields are strings and stay null when their keys are absent.
     */
    public static class ResponseData {

        /** 令牌                */
        public String token;
        /** 失败次数                */
        public String failNum;
        /** 用户名               */
        public String username;
        /** sessionId        获取第三方信息的 sessionId        */
        public String sessionId;

    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // If the reply does not fit these fields, the trace is printed and data stays
                // null, so a null data means no token was read.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /** 密码                       */
        public String password;
        /**
         * Latitude and longitude are primitives, so an unset position is sent as 0.0 and 0.0
         * rather than being left out.
         */
        public static class GpsInfo {
            /** 纬度                */
            public double latitude;
            /** 经度                */
            public double longitude;

        }
        /** gpsInfo               */
        public GpsInfo gpsInfo = new GpsInfo();

    }
    
    /**
     * gpsInfo is created with the request data, so the body always contains a gpsInfo object.
     */
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // Returns buildSaasApi's result for the serialized password and position.
        return buildSaasApi("user.account.GetTokenYale", new Gson().toJson(data), "1582238");
    }
}
