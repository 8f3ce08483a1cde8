/*
 * Queries video encoding formats for a set of channels and devices through the SaaS API under the
 * name "transfer.media.VideoEncodeFormatGet". build serializes deviceId, a fixed url path and a
 * content object holding two string lists, chs and sns. parseData reads the reply into a list of
 * stream entries, each naming its own channel, sn, stream type and code.
 */
package com.telberen.client.api.transfer.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoEncodeFormatGet extends SaasApiRequest {
    public static class ResponseData {
        /**
         * Each entry states its own ch and sn, so results can be matched to a device and channel
         * without relying on their order in the reply.
         */
        public static class StreamElement {
        	public String ch;
            public String code;
            public String sn;
            public String streamType;

        } 
        /**
         * Stays empty rather than null when the reply has no "stream" key, because Gson runs this
         * initializer through the default constructor.
         */
        public List<StreamElement> stream = new ArrayList<StreamElement>();

    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Malformed or mismatched JSON makes Gson throw; the trace is printed and data
                // remains null.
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
            /**
             * Both lists start empty and are sent as [] if the caller adds nothing, since Gson
             * writes empty collections.
             */
            public List<String> chs = new ArrayList<String>();
            public List<String> sns = new ArrayList<String>();
        }

        /**
         * The trailing slash is part of the value and is sent as written.
         */
        public final String url = "/device/video/encodeformat/query/";
        
        public Content content = new Content();
    }
    
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // The lists are serialized as they stand when build runs, so any additions have to be made
        // before this call.
        return buildSaasApi("transfer.media.VideoEncodeFormatGet", new Gson().toJson(data), "1585200");
    }
}
