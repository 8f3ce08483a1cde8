/*
 * Asks the service for client upgrade information. The request carries no real parameters, and
 * build() serializes the placeholder data with Gson. The Response from createResponse() parses the
 * reply into strings for the upgrade status, version, notes, package download link and whether to
 * go to the app store.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryClientUpgradeInfo extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * As an int this field is always serialized, so the request body is {"_nouse":0} unless
         * the caller sets it.
         */
        public int _nouse;
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("common.service.QueryClientUpgradeInfo", new Gson().toJson(data), "1582030");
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
                // A parse error is printed and leaves data null on a fresh Response, so all five
                // strings can be missing together.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        public String upgradeStatus; //升级状态
        public String lastVersion; //内部版本号
        public String updateInfo; //升级说明文本
        public String apkUrl; //apk下载地址
        public String redirectToStore; //是否跳转到应用商店更新

    };


}
