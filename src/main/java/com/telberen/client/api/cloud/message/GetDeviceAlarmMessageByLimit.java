/*
 * Fetches alarm messages for a set of devices and returns them grouped per device. The request
 * lists each device with the channel ids and ap ids to ask about, and build() serializes that tree
 * with Gson. The Response from createResponse() parses the reply into a matching tree, where each
 * device splits into channel alarms and ap alarms. Channel alarms and ap alarms use separate
 * element classes because their fields differ; only channel alarms carry pictures, a token and
 * detection results.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceAlarmMessageByLimit extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Gson writes field names as the JSON keys, so renaming any field here changes the request
         * body.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            /**
             * Both id lists start empty and are sent as [] when the caller adds nothing, not left
             * out.
             */
            public List<String> channelIds = new ArrayList<String>();
            public List<String> apIds = new ArrayList<String>();
        };
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("cloud.message.GetDeviceAlarmMessageByLimit", new Gson().toJson(data), "1581053");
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
                // The reply object is re-read through its string form. If Gson rejects it the
                // trace is printed and data keeps its earlier value, which is null on a fresh
                // Response, so callers must check data before walking alarmList.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            /**
             * Channel alarms and ap alarms of one device are kept in these two lists, and either
             * may stay empty.
             */
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<ApAlarmsElement>();

            public static class ChnAlarmsElement {
                public String channelId;
                public String channelName;
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                public static class AlarmsElement {
                    public String type;
                    public String subType;
                    /**
                     * The numeric alarmId and the string alarmIdStr are separate keys, and Gson
                     * fills each only from its own key.
                     */
                    public long alarmId;
                    public String labelType;
                    public String alarmIdStr;
                    public String typeInt;
                    public String time;
                    public List<String> picUrl = new ArrayList<String>();
                    public String thumbUrl;
                    public String remark;
                    public String title;
                    public String lrecordStopTime;
                    public String token;
                    public boolean hasLinkage;
                    public List<DetectElement> detect = new ArrayList<DetectElement>();
                    public boolean isVeriFace;

                    public static class DetectElement {
                        public String type;
                        public String result;
                    };
                };
            };

            public static class ApAlarmsElement {
                public String apId;
                public String apName;
                public String apType;
                /**
                 * This AlarmsElement shares a simple name with the channel one but is a different
                 * class, with no picture, token or detect fields.
                 */
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                public static class AlarmsElement {
                    public String type;
                    public String subType;
                    public long alarmId;
                    public String time;
                    public String remark;
                    public String title;
                    public boolean hasLinkage;
                    public String serverTime;
                    public boolean isStopSosAlarm;
                };
            };
        };
    };


}
