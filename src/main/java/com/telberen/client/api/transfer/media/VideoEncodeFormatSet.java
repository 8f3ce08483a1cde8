/*
 * Sets video encoding formats per stream through the SaaS API under the name
 * "transfer.media.VideoEncodeFormatSet". build serializes deviceId, a fixed url path and a content
 * object holding a list of stream entries, each with channel, code, sn and stream type. The reply
 * carries nothing the caller reads, so parseData only fills a placeholder.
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

public class VideoEncodeFormatSet extends SaasApiRequest {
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
        public static class Content {
            /**
             * Has the same four fields as the query's StreamElement, so one stream per channel can
             * be built from a query reply with code changed.
             */
            public static class StreamElement {
                /** 通道*/
                public String ch;
            	/** 编码格式*/
                public String code;
                /** sn*/
                public String sn;
                /** streamType*/
                public String streamType;
            }
            /**
             * Starts empty; if nothing is added, the body sends "stream":[].
             */
            public List<StreamElement> stream = new ArrayList<StreamElement>();

        }

        /**
         * Sent inside the JSON body, like the other instance fields.
         */
        public final String url = "/device/video/encodeformat/config/";
        
        /**
         * Created up front so callers only need to add stream entries.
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
        // Returns buildSaasApi's result; Gson leaves null element fields out of each entry.
        return buildSaasApi("transfer.media.VideoEncodeFormatSet", new Gson().toJson(data), "1585200");
    }
}
