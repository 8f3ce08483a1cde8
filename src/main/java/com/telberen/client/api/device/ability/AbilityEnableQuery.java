/*
 * Wraps the device.ability.AbilityEnableQuery call: callers fill the public data tree, build()
 * turns it into a JSON body with Gson, and the Response from createResponse() parses the reply
 * into ResponseData. The request carries a device id, a list of device type entries, and a list of
 * per-channel entries that each hold a channel id and a list of type strings.
 */
package com.telberen.client.api.device.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "device.ability.AbilityEnableQuery".
 */
public class AbilityEnableQuery extends SaasApiRequest {
    public static class ResponseData {
        public int _nouse;
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // Gson maps only the keys that match ResponseData, so a reply without _nouse
                // leaves it at 0; on a JsonParseException the stack trace is printed and data
                // keeps its earlier value, which is null on a new Response.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public static class DeviceElement {
            public String type;
        }
        public static class ChannelsElement {
            public int channelId;
            public List<String> type = new ArrayList<String>();
        }
        public String deviceId;
        public List<DeviceElement> device = new ArrayList<DeviceElement>();
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        // The body is taken from data when this runs, so later edits are not sent. Default Gson
        // drops a null deviceId, and empty lists go out as [].
        return buildSaasApi("device.ability.AbilityEnableQuery", new Gson().toJson(data), "");
    }
}
