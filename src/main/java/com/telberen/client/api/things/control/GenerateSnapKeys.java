/*
 * Sends the things.control.GenerateSnapKeys call. The caller fills data, build() turns it into
 * JSON for buildSaasApi, and the Response from createResponse reads the reply into a
 * SmartLockSnapKeyInfo.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;

/**
 * Request for method "things.control.GenerateSnapKeys": new snap keys of a lock, sent as the screen fills them; answers the last key made.
 */
public class GenerateSnapKeys extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public SmartLockSnapKeyInfo data;

        /**
         * The reply object is printed back to text and mapped whole by Gson; on a
         * JsonParseException the trace is printed and data stays null.
         */
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), SmartLockSnapKeyInfo.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public GenerateSnapKeyParam data = new GenerateSnapKeyParam();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // The JSON text is made at this call, so edits to data after build() are not sent.
        return buildSaasApi("things.control.GenerateSnapKeys", new Gson().toJson(data), "");
    }
}
