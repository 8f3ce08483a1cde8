/*
 * Resets an account password with a verification code through the SaaS API under the name
 * "user.account.ForgetPasswordYale". build serializes account, validCode, the new password and the
 * account type with Gson. The reply carries nothing the caller reads, so parseData only fills a
 * placeholder.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ForgetPasswordYale extends SaasApiRequest {
    public static class ResponseData {
        /**
         * A reply without this key leaves it at 0.
         */
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a parse failure the trace is printed and data stays null; callers should
                // check for null before reading it.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All four fields are strings, and any left null is omitted from the JSON by Gson's default
     * settings.
     */
    public static class RequestData {
        /** 账号               */
        public String account;
        /** 验证码               */
        public String validCode;
        /** 新密码               */
        public String password;
        /** 账号类型               */
        public String type;
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // The request is serialized when build runs, so every field must be set before this call.
        return buildSaasApi("user.account.ForgetPasswordYale", new Gson().toJson(data), "1587367");
    }
}
