/*
 * Stand-in for the cloud server: its cloud record query. Records are kept per device channel as
 * {"recordId","deviceId","channelId","eventType","recordEventType","beginTime","endTime",...}
 * (times "yyyy-MM-dd HH:mm:ss") and sent in the shape of the app's record entity (RecordInfo):
 *   cloud.record.QueryCloudRecords {deviceId, channelId, localBeginTime, localEndTime, recordId, count, type}
 *     -> {"records":[{id, startTime, endTime (ms), type:"PublicCloud", eventType, recordEventType, ...}]}
 * The records of one channel of a device the account sees that overlap the time range, of the
 * event kind asked for ("all" or none: any), newest first, at most count; a recordId (not -1) asks for
 * that record of the device alone.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class RecordMethods {
    private static final String TIME_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final CloudState state;

    RecordMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("cloud.record.QueryCloudRecords", this::queryRecords);
    }

    private JsonElement queryRecords(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = CloudState.str(state.visibleDevice(user, call.str("deviceId")), "deviceId");
        String channelId = call.str("channelId");
        String begin = call.str("localBeginTime");
        String end = call.str("localEndTime");
        String type = call.str("type");
        long recordId = CloudState.num(call.params, "recordId", -1);
        long count = CloudState.num(call.params, "count", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : state.records) {
            if (recordId > 0) {
                if (deviceId.equals(CloudState.str(record, "deviceId")) && CloudState.num(record, "recordId", 0) == recordId) {
                    found.add(record);
                }
            } else if (deviceId.equals(CloudState.str(record, "deviceId"))
                    && (channelId == null || channelId.isEmpty() || channelId.equals(CloudState.str(record, "channelId")))
                    && (type == null || type.isEmpty() || "all".equals(type) || type.equals(CloudState.str(record, "recordEventType")))
                    && (end == null || !end.matches(TIME_PATTERN) || CloudState.str(record, "beginTime").compareTo(end) <= 0)
                    && (begin == null || !begin.matches(TIME_PATTERN) || CloudState.str(record, "endTime").compareTo(begin) >= 0)) {
                found.add(record);
            }
        }
        found.sort((a, b) -> CloudState.str(b, "beginTime").compareTo(CloudState.str(a, "beginTime")));
        JsonArray records = new JsonArray();
        for (JsonObject record : found) {
            if (count > 0 && records.size() >= count) {
                break;
            }
            records.add(asSent(record));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return data;
    }

    /** A stored record as the app's record entity reads it: "id", times in ms (this machine's zone), "type" PublicCloud. */
    private static JsonObject asSent(JsonObject record) {
        JsonObject sent = record.deepCopy();
        sent.remove("beginTime");
        sent.add("id", record.get("recordId"));
        sent.addProperty("startTime", millis(CloudState.str(record, "beginTime")));
        sent.addProperty("endTime", millis(CloudState.str(record, "endTime")));
        sent.addProperty("type", "PublicCloud");
        return sent;
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME_FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
