/*
 * Sends a list of record id and region pairs, plus device, channel and type strings, to
 * cloud.record.DeleteCloudRecordByRecordIds, and parses the reply with Gson into a ResponseData
 * that holds only _nouse.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "cloud.record.DeleteCloudRecordByRecordIds".
 */
public class DeleteCloudRecordByRecordIds extends SaasApiRequest {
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
        /**
         * recordId is a long, so it is always written, as 0 if unset; region is dropped while
         * null.
         */
        public static class RecordsElement {
            public long recordId;
            public String region;
        }
        /**
         * Starts empty, so an untouched request sends "records":[] along with whichever of the
         * three Strings below are non-null.
         */
        public List<RecordsElement> records = new ArrayList<RecordsElement>();
        public String deviceId;
        public String channelId;
        public String type;
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * The whole nested structure is serialized in one pass when build is called, so records must
     * be filled in before then.
     */
    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.DeleteCloudRecordByRecordIds", new Gson().toJson(data), "");
    }
}
