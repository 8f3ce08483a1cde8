/*
 * Queries the mode of one device channel through the SaaS API under the name
 * "transfer.device.NVMModeQuery". build serializes deviceId, the fixed url path and a content
 * object holding sn and chan with Gson. parseData maps the reply JSON onto ResponseData, whose one
 * field is the mode string.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class NVMModeQuery extends SaasApiRequest {
    /**
     * The reply gives a single mode as a string; if the key is absent, mode stays null.
     */
    public static class ResponseData {
        /** mode*/
        public String mode;

    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // A reply whose JSON does not fit these fields throws inside Gson; the exception
                // is printed and data is left null on a new Response.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /** sn*/
        public String deviceId;
        public static class Content {
            /** SN*/
            public String sn;
        	/** 通道*/
            public String chan;

        }

        /**
         * As an instance field, the path is serialized into the body with the rest of the data.
         */
        public final String url = "/device/NVM/mode/query";
        
        public Content content = new Content();
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // Fields left null, such as an unset chan, are omitted from the JSON by Gson's default
        // settings.
        return buildSaasApi("transfer.device.NVMModeQuery", new Gson().toJson(data), "1582581");
    }
}
