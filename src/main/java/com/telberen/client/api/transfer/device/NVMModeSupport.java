/*
 * Asks which modes one device channel supports, through the SaaS API under the name
 * "transfer.device.NVMModeSupport". The request layout matches the mode query, with deviceId, a
 * fixed url path and content holding sn and chan, all serialized with Gson in build. parseData
 * reads the reply into a list of mode strings.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NVMModeSupport extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Initialized so that a reply without a "mode" key gives an empty list rather than null; a
         * reply with ["a","b"] gives a list of size 2.
         */
        public List<String> mode = new ArrayList<String>();
 
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a type mismatch, such as "mode" sent as a single string instead of an array,
                // Gson throws, the trace is printed and data stays null.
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
         * Serialized into the body as a normal field, since it is final but not static.
         */
        public final String url = "/device/NVM/mode/support";
        
        public Content content = new Content();
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // Returns buildSaasApi's own result for the serialized request.
        return buildSaasApi("transfer.device.NVMModeSupport", new Gson().toJson(data), "1582595");
    }
}
