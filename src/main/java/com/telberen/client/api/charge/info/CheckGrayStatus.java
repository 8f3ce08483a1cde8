/*
 * Wraps one call that sends a package type and reads back a gray charging status string. The
 * caller fills data.chargeType, then build() turns data into JSON for the named method.
 * createResponse() supplies the Response, whose parseData fills ResponseData from the reply
 * object.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 检查灰度状态
 */
public class CheckGrayStatus extends SaasApiRequest {
    /**
     * build() reads this object when it is called, so chargeType must be set before build().
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildSaasApi("charge.info.CheckGrayStatus", new Gson().toJson(data), "1582911");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Gson matches JSON keys to field names, so only a grayStatus key is read. On a
                // parse error the trace is printed and data is not assigned, which leaves it null
                // on a fresh Response.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String chargeType; //套餐类型
    }

    public static class ResponseData {
        public String  grayStatus; //灰度收费状态

    }
}
