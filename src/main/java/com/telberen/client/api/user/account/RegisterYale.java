/*
 * Registers an account with a verification code through the SaaS API under the name
 * "user.account.RegisterYale". build serializes area code, account, code, country, password and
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

public class RegisterYale extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Read only if present in the reply; otherwise it stays 0.
         */
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Mismatched JSON makes Gson throw; the trace is printed and data stays null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every field is a string, so any left unset is null and is omitted from the request body.
     */
    public static class RequestData {
        /** 国际电话区号               */
        public String areaCode;
        /** 账号               */
        public String account;
        /** 验证码               */
        public String validCode;
        /** 国家和地区                               */
        public String country;
        /** 密码               */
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
        // The fields are serialized when build runs, so they must all be filled in before this
        // call.
        return buildSaasApi("user.account.RegisterYale", new Gson().toJson(data), "1587367");
    }
}
