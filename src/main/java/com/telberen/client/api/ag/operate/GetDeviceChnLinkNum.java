/*
 * Request for "ag.operate.GetDeviceChnLinkNum" with no input of its own: RequestData holds only
 * _nouse, sent as {"_nouse":0}. parseData maps the reply's data object into ResponseData, a list
 * with one LinkagesElement per array entry giving deviceId, channelId, num and maxNum.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "ag.operate.GetDeviceChnLinkNum".
 */
public class GetDeviceChnLinkNum extends SaasApiRequest {
    public static class ResponseData {
        public static class LinkagesElement {
            public String deviceId;
            public String channelId;
            /**
             * Both counts are ints, so an entry lacking either key reads as 0, not null.
             */
            public int num;
            public int maxNum;
        }
        /**
         * An absent linkages key leaves this empty list in place.
         */
        public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("ag.operate.GetDeviceChnLinkNum", new Gson().toJson(data), "");
    }
}
