/*
 * Builds a request named QueryBindStatusSync and reads its reply into two flags. build hands that
 * operation name and the Gson form of RequestData to buildSaasApi; RequestData has no fields, so
 * the body is always "{}". createResponse supplies the Response whose parseData fills data from
 * the reply object.
 */
package com.mm.android.mobilecommon.entity.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * Cloud call that tells whether the account is linked to each voice assistant.
 */
public class QueryBindStatusSync extends SaasApiRequest {
    public static class ResponseData {
        public boolean googleLinkStatus;
        public boolean alexaLinkStatus;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            try {
                // A reply that Gson cannot parse is printed and leaves data null, so readers must
                // check data before reading either flag.
                data = new Gson().fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("QueryBindStatusSync", new Gson().toJson(data), "");
    }
}
