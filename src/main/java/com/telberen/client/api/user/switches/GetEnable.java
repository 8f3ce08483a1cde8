/*
 * Reads the state of named user switches through user.switches.GetEnable. The caller adds switch
 * names to data.switches, and build sends them as a Gson JSON array through buildSaasApi. The
 * Response turns the reply into a list of elements, each pairing a userSwitch name with its enable
 * value as text.
 */
package com.telberen.client.api.user.switches;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "user.switches.GetEnable".
 */
public class GetEnable extends SaasApiRequest {
    public static class ResponseData {
        public static class SwitchesElement {
            public String userSwitch;
            public String enable;
        }
        /**
         * Gson builds ResponseData with its no-argument constructor, so this empty list survives
         * when the reply has no switches key. A switches key whose value is JSON null sets the
         * list to null.
         */
        public List<SwitchesElement> switches = new ArrayList<SwitchesElement>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // If parsing fails, the trace is printed and data stays null, so data.switches
                // cannot be read.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * The names of the switches to read. An empty list is sent as {"switches":[]}.
         */
        public List<String> switches = new ArrayList<String>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("user.switches.GetEnable", new Gson().toJson(data), "");
    }
}
