/*
 * Looks up a device by region code, id, model name and wifi identifier. The reply reports whether
 * the device exists and is bound, along with its ports, model, wifi setup modes and abilities. The
 * caller fills data, build() serializes it with Gson for the call, and the Response from
 * createResponse() parses the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceInfoToBindGet extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceCodeModel;//	区域码
        /**
         * Gson's default settings drop any of these fields left null from the JSON body.
         */
        public String deviceId; //	设备id
        public String deviceModelName;//	设备名称
        public String imeiCode;//	设备内置的wifi唯一标识
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("device.manager.UserDeviceInfoToBindGet", new Gson().toJson(data), "1582828");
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
                // Ports and flags are read into String fields, so any arithmetic or comparison
                // needs the caller to parse them. A parse error is printed and leaves data null.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        /**
         * Check this before reading the rest; for a device that does not exist the other fields
         * may simply be absent and stay null.
         */
        public String deviceExist; //要绑定的设备是否存在
        public String deviceModel;//	设备型号
        public String privateMediaPort;//	私有流媒体端口
        public String status;//	状态
        public String userAccount;//	绑定的账号
        public String type;//	设备类型
        public String httpPort;//	HTTP端口
        public String port;//	端口
        public String brand;//	设备品牌
        public String catalog;
        public String tlsEnable;//	服务器是否支持TLS
        public String family;
        public String modelName;//	设备型号名称
        public String ability;
        public String watchSetupVideoUrl;
        public String wifiConfigModeOptional;//多种wifi配置方案共存时的选择方式
        public String wifiTransferMode;
        public String wifiConfigMode;//配网模式
        public String rtspPort;//	RTSP端口
        public String tlsPrivatePort;//	TLS私有协议服务器端口
        public String accessType;//设备连接网络类型
        public String channelNum;//	通道号
        public String bindStatus;//是否绑定

    };


}
