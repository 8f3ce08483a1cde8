/*
 * Sets the remote debug options of one device through the SaaS API under the name
 * "transfer.device.RemoteDebugSet". build serializes deviceId, a fixed url path and a content
 * object with debug, level and log strings. The reply carries nothing the caller reads, so
 * parseData only fills a placeholder.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RemoteDebugSet extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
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
        /** sn*/
        public String deviceId;
        /**
         * These three strings mirror the fields returned by the getter's ResponseData, so values
         * read there can be copied here field by field.
         */
        public static class Content {
        	/** debug*/
        	public String debug;
        	/** level*/
            public String level;
            /** log*/
            public String log;
        }

        /**
         * Serialized into the body, since Gson writes final instance fields.
         */
        public final String url = "/device/remotedebug/enable";
        
        /**
         * Created up front so callers can assign content.debug and the others directly; unset ones
         * are dropped from the JSON because they are null.
         */
        public Content content = new Content();
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // The result of buildSaasApi is passed back to the caller unchanged.
        return buildSaasApi("transfer.device.RemoteDebugSet", new Gson().toJson(data), "1582336");
    }
}
