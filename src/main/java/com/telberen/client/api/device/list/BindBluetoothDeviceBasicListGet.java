/*
 * Retrieves a list of basic Bluetooth device records with no request parameters. build() sends the
 * Gson form of a data object that holds only a placeholder. The Response from createResponse()
 * parses the reply into a list of entries, each with a device id, a name and two sharing flags,
 * all as strings.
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

public class BindBluetoothDeviceBasicListGet extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * This is the only field, so the serialized body is {"_nouse":0}.
         */
        public int _nouse;
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("device.list.BindBluetoothDeviceBasicListGet", new Gson().toJson(data), "1582116");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    //响应包字段
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null on a fresh
                // Response, instead of holding an empty device list.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        /**
         * Empty by default, so a reply with no deviceList key gives an empty list.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public String deviceName;
            public String shareStatus; //是否被共享
            public String shareToOthers; //是否共享给其他用户标识

        };
    };


}
