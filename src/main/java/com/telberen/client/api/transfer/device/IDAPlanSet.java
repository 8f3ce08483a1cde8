/*
 * Sends a time-plan configuration for one device through the SaaS API under the name
 * "transfer.device.IDAPlanSet". The request data nests a content object, holding an sn and a list
 * of time rules, beside the deviceId and a fixed url path; build serializes all of it with Gson.
 * The reply carries no fields the caller reads, so parseData only fills a placeholder object.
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

public class IDAPlanSet extends SaasApiRequest {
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
        	public String sn;
        	/**
        	 * One rule is a time window plus a period string; Gson leaves null fields out of the
        	 * output, so a rule with no endTime set is sent without that key.
        	 */
        	public static class RulesElement {
        		/** 开始时间("00:00:00")*/
        		public String beginTime;
        		/** 结束时间("00:00:00")*/
        		public String endTime;
        		/** 周期("0000.0000.0000.0000")*/
        		public String period;
        	}
        	/** rules*/
            public List<RulesElement> rules = new ArrayList<RulesElement>();
        }

        /**
         * This is a final instance field, not a static one, so Gson includes it and every body
         * carries "url":"/device/IDA/plan/config" next to deviceId and content.
         */
        public final String url = "/device/IDA/plan/config";
        
        /**
         * Content is created up front, so callers can set content.sn and add rules without a null
         * check.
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
        // The request is serialized at the moment build runs, so rules added after that call are
        // not sent.
        return buildSaasApi("transfer.device.IDAPlanSet", new Gson().toJson(data), "1583731");
    }
}
