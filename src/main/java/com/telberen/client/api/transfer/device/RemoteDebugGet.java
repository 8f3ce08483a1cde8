/*
 * Reads the remote debug settings of one device through the SaaS API under the name
 * "transfer.device.RemoteDebugGet". The request holds only deviceId and a fixed url path, so build
 * serializes just those two with Gson. parseData maps the reply onto three strings: debug, level
 * and log.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RemoteDebugGet extends SaasApiRequest {
    /**
     * Each setting is kept as a string exactly as the reply gives it; absent keys stay null.
     */
    public static class ResponseData {
        /** debug*/
        public String debug;
        /** level*/
        public String level;
        /** log*/
        public String log;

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

    /**
     * Unlike the setter, this request has no content object, so the body is at most
     * {"deviceId":...,"url":"/device/remotedebug/query"}.
     */
    public static class RequestData {
        /** sn*/
        public String deviceId;
        /**
         * Included by Gson because it is an instance field.
         */
        public final String url = "/device/remotedebug/query";
        public RequestData() {
        }

    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // If deviceId is unset it is null, and Gson leaves it out, so the body then holds only the
        // url.
        return buildSaasApi("transfer.device.RemoteDebugGet", new Gson().toJson(data), "1582336");
    }
}
