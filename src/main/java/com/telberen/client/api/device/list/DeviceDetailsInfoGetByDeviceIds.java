/*
 * Sends "device.list.DeviceDetailsInfoGetByDeviceIds" with a list of entries, each pairing a
 * device id with its ap and channel id lists. build turns the whole nested data tree into one JSON
 * string. The Response from createResponse then maps the reply, keeping only _nouse.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "device.list.DeviceDetailsInfoGetByDeviceIds".
 */
public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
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
         * Each entry of deviceList must be created and added by the caller, since deviceList
         * starts empty.
         */
        public static class DeviceListElement {
            public String deviceId;
            /**
             * Both lists start empty, so an entry with only deviceId set still sends empty arrays,
             * e.g. {"deviceId":"d1","apList":[],"channelList":[]}.
             */
            public List<String> apList = new ArrayList<String>();
            public List<String> channelList = new ArrayList<String>();
        }
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", new Gson().toJson(data), "");
    }
}
