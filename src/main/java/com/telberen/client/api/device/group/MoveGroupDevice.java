/*
 * Sends the device.group.MoveGroupDevice call. It names a group by id and name and gives two
 * lists: devices to add to the group and devices to remove from it. Each entry carries a device id
 * plus lists of channel and ap strings. build() serializes the whole data tree with Gson, and the
 * Response from createResponse() parses the reply into a group id and a group name.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "device.group.MoveGroupDevice".
 */
public class MoveGroupDevice extends SaasApiRequest {
    public static class ResponseData {
        /**
         * This reads as 0 when the reply has no groupId key.
         */
        public long groupId;
        /**
         * This stays null when the reply has no groupName key.
         */
        public String groupName;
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
         * This has the same fields as DeviceListToDeleteElement but is a separate class, so
         * entries for one list cannot be added to the other.
         */
        public static class DeviceListToAddElement {
            public String deviceId;
            /**
             * Entries here and in apList are plain strings. Unfilled lists are sent as [].
             */
            public List<String> channelList = new ArrayList<String>();
            public List<String> apList = new ArrayList<String>();
        }
        public static class DeviceListToDeleteElement {
            public String deviceId;
            public List<String> channelList = new ArrayList<String>();
            public List<String> apList = new ArrayList<String>();
        }
        /**
         * This is a primitive, so it is always sent and is 0 when unset; a null groupName is
         * omitted.
         */
        public long groupId;
        public String groupName;
        /**
         * With one entry whose deviceId is "d1" and channelList is ["0"], plus an empty delete
         * list, the body holds
         * "deviceListToAdd":[{"deviceId":"d1","channelList":["0"],"apList":[]}] and
         * "deviceListToDelete":[].
         */
        public List<DeviceListToAddElement> deviceListToAdd = new ArrayList<DeviceListToAddElement>();
        public List<DeviceListToDeleteElement> deviceListToDelete = new ArrayList<DeviceListToDeleteElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.group.MoveGroupDevice", new Gson().toJson(data), "");
    }
}
