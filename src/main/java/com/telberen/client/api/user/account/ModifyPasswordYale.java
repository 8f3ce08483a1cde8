/*
 * Changes a password through the SaaS API under the name "user.account.ModifyPasswordYale". build
 * serializes the old and new passwords with Gson. The reply carries nothing the caller reads, so
 * parseData only fills a placeholder.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyPasswordYale extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Stays 0 unless the reply sends this key.
         */
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A parse failure is printed and leaves data null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both passwords are plain strings; a null one is left out of the JSON by Gson's default
     * settings.
     */
    public static class RequestData {
        /** 新密码               */
        public String newPassword;
        /** 旧密码               */
        public String oldPassword;
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // Returns buildSaasApi's result for the serialized pair of passwords.
        return buildSaasApi("user.account.ModifyPasswordYale", new Gson().toJson(data), "1587367");
    }
}
