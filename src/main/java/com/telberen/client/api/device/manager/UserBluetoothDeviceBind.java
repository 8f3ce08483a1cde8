/*
 * Sends a Bluetooth device's name, token, id and coordinates and reads back an account string and
 * a bind status. The caller fills data before build(), which passes data's Gson JSON to
 * buildSaasApi. createResponse() returns the Response, whose parseData fills ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserBluetoothDeviceBind extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceName;//	蓝牙名称
        public String deviceToken;//	蓝牙设备唯一标识
        public String deviceId;//	设备id
        /**
         * Coordinates are sent as strings. Gson leaves out any field that is still null, so unset
         * values are absent from the body rather than sent empty.
         */
        public String longitude;//	经度
        public String latitude;//	纬度
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("device.manager.UserBluetoothDeviceBind", new Gson().toJson(data), "1582116");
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
                // A parse error is only printed, so a null data here means the reply could not be
                // read, not that the device is unbound.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        public String userAccount;
        public String bindStatus;  //是否绑定

    };


}
