/*
 * Logs a user in through the SaaS API under the name "user.account.Login", sending only a timezone
 * offset in the request body. parseData maps the reply onto the user profile: id, names, contact
 * details, country, avatar data, entry URLs and a list of linked third-party accounts. build
 * serializes the request with Gson, and createResponse supplies the Response that receives the
 * parsed profile.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Login extends SaasApiRequest {
    public static class ResponseData {
        /**
         * One linked third-party account, with only a nickname and a type string.
         */
        public static class ThirdAccountsElement {

            /** 第三方账号名称               */
            public String nickname;
            /** 第三方类型               */
            public String type;

        }
        /** 国家               */
        public String country;
        /** avatarUrl               */
        public String avatarUrl;
        /** 昵称               */
        public String nickname;
        /** entryUrlV2               */
        public String entryUrlV2;
        /** thirdAccounts               */
        public List<ThirdAccountsElement> thirdAccounts = new ArrayList<ThirdAccountsElement>();
        /** 手机号               */
        public String phone;
        /** 邮箱               */
        public String email;
        /** 接入地址               */
        public String entryUrl;
        /** 用户 id               */
        public long userId;
        /** avatarMD5               */
        public String avatarMD5;
        /** 手机号区号               */
        public String areaCode;
    }
    /**
     * Holds the parsed profile; data is null until parseData succeeds.
     */
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // userId is a long, so ids beyond the int range still parse, but a non-numeric
                // userId makes Gson throw; the trace is printed and data stays null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * timezoneOffset is a primitive, so an unset value is sent as 0 rather than left out.
     */
    public static class RequestData {
        /** timezoneOffset               */
        public int timezoneOffset;
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // The body is only {"timezoneOffset":n}, for example {"timezoneOffset":480} when the field
        // is set to 480.
        return buildSaasApi("user.account.Login", new Gson().toJson(data), "1582926");
    }
}
