/*
 * Signs in with a third-party account through the SaaS API under the name
 * "user.account.ThirdAccountAuth". build serializes the auth code, identity token, third-party
 * type and nickname with Gson. parseData maps the reply onto sessionId, token and username, the
 * same three strings that the password token reply also carries.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountAuth extends SaasApiRequest {
    /**
     * Any key missing from the reply leaves its field null.
     */
    public static class ResponseData {

        /** sessionId        获取第三方信息的 sessionId                       */
        public String sessionId;
        /** 令牌               */
        public String token;
        /** 用户名               */
        public String username;

    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // When parsing fails, the trace is printed and data stays null, so callers should
                // test data before reading the token.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the fields a caller sets are sent; null ones, for example an unused identityToken, are
     * dropped by Gson.
     */
    public static class RequestData {
        /** authCode               */
        public String authCode;
        /** identityToken               */
        public String identityToken;
        /** type        第三方类型               */
        public String type;
        /** 第三方昵称               */
        public String nickName;
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // Returns buildSaasApi's result for the serialized credentials.
        return buildSaasApi("user.account.ThirdAccountAuth", new Gson().toJson(data), "1582421");
    }
}
