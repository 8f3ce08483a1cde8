/*
 * Requests advert entries for a charge type. The caller sets data.chargeType before build(), which
 * serializes data with Gson into the call. The Response made by createResponse() parses the reply
 * into a list of detail entries. Each entry carries a resource link and its type plus a target
 * link and its type, all kept as raw strings.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChargeAdvert extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        public String chargeType;
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("charge.info.GetChargeAdvert", new Gson().toJson(data), "1582911");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    //响应包字段
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is caught and printed, not rethrown, so data stays null on
                // a fresh Response and callers must check it.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        /**
         * Starts empty, so a reply without a details key still gives an empty list rather than
         * null.
         */
        public List<DetailsElement> details = new ArrayList<DetailsElement>();

        public static class DetailsElement {
            public String resourceUrl;
            public String resourceType;
            public String url;
            public String urlType;
        };
    };


}
