/*
 * Fetches the alarm messages shown on a home page for a set of devices. Each requested channel and
 * ap is an object that pairs its id with a list of alarm ids. Each returned channel and ap also
 * carries a messageFlag string. build() serializes data with Gson, and the Response from
 * createResponse() parses the reply into per-device channel and ap alarm lists.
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

public class GetHomepageAlarmMessage extends SaasApiRequest {
    //请求包字段
    public RequestData data = new RequestData();

    public static class RequestData {
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            /**
             * Channels and aps are sent as objects, not bare id strings, so each one can carry its
             * own alarmId list.
             */
            public List<ChannelIdsElement> channelIds = new ArrayList<ChannelIdsElement>();
            public List<ApIdsElement> apIds = new ArrayList<ApIdsElement>();

            public static class ChannelIdsElement {
                /**
                 * Gson writes this field under the key channalId, exactly as spelled, so renaming
                 * it changes the key that is sent.
                 */
                public String channalId;
                /**
                 * Alarm ids are sent as strings, though the reply reads alarmId into a long. An
                 * empty list is sent as [].
                 */
                public List<String> alarmId = new ArrayList<String>();
            };

            public static class ApIdsElement {
                public String apId;
                public List<String> alarmId = new ArrayList<String>();
            };
        };
    };

    @Override
    public boolean build() {
        return super.buildSaasApi("cloud.message.GetHomepageAlarmMessage", new Gson().toJson(data), "1581053");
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
                // Parse failures are caught and printed, not rethrown, so data stays null on a
                // fresh Response and callers must null-check it.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ResponseData {
        /**
         * Every list field here has an initializer, so keys missing from the reply leave empty
         * lists rather than nulls.
         */
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<ApAlarmsElement>();

            public static class ChnAlarmsElement {
                public String channelId;
                public String channelName;
                public String messageFlag; //通道首页消息状态标志
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                public static class AlarmsElement {
                    public String type;
                    public String subType;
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
                public String messageFlag; //AP首页消息状态标志
                public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

                /**
                 * Ap alarms use their own element class: it has serverTime and isStopSosAlarm but
                 * no pictures, token or detection results.
                 */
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
