package com.mm.android.mobilecommon.entity.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Cloud call that gives an authorization code for linking the account to a voice assistant
 * (clientId and redirectUrl name the asking service).
 */
public class GetGoogleAuthCode extends SaasApiRequest {
    public static class ResponseData {
        /** the authorization code */
        public String code;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            try {
                data = new Gson().fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String clientId;
        public String redirectUrl;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("GetGoogleAuthCode", new Gson().toJson(data), "");
    }
}
