/*
 * Stand-in for the cloud server: the message center's lists besides the alarms. Messages are kept
 * as seeded, each with its "msgId" and "time" ("yyyy-MM-dd HH:mm:ss"): system notices (to every
 * account), push messages of one "account", and video messages of a device channel (with the
 * "recordId" of its cloud record). A list is newest first (by msgId), ids below the msgId asked
 * for (-1: from the newest), at most count, and answers {"msgList":[...]} in the shape of the
 * app's message entity ("id", "time" in ms in this machine's zone):
 *   cloud.message.GetSystemMessageList {msgId, count}  UniSystemMessageInfo: title, content, imgURL, URL
 *   cloud.message.GetSystemMessagePop                  the same, all of them (the list screen's refresh)
 *   cloud.message.GetSystemMessageDetail {msgId}       {msgId, title, content, imgUrl, url, time}
 *   cloud.message.GetUserPushMessageList {msgId, count}  UniUserPushMessageInfo: title, content, type,
 *                                                      deviceId, channelId, url (contentH5Url), templateParam
 *   cloud.message.GetUserPushMessageDetail {msgId}     the stored message: {msgId, title, ..., contentH5Url, time}
 *   cloud.message.GetVideoMessageList {msgId, count, deviceId, channelId}  VideoMessageInfo: deviceSnCode,
 *                                                      channeIndex, recordId, region, token, mChannelName, mPicUrl
 *                                                      (no deviceId: every device the account sees; no channelId: every channel)
 *   cloud.message.DeleteVideoMessage {msgIds}          removes those of the devices the account sees.
 *   cloud.message.GetUserLatestMessage {msgType:[..]}   the newest message of each type (see latestOfTypes).
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class MessageMethods {
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final CloudState state;

    MessageMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("cloud.message.GetSystemMessageList", this::systemList);
        handlers.put("cloud.message.GetSystemMessagePop", this::systemPop);
        handlers.put("cloud.message.GetSystemMessageDetail", this::systemDetail);
        handlers.put("cloud.message.GetUserPushMessageList", this::pushList);
        handlers.put("cloud.message.GetUserPushMessageDetail", this::pushDetail);
        handlers.put("cloud.message.GetVideoMessageList", this::videoList);
        handlers.put("cloud.message.DeleteVideoMessage", this::deleteVideo);
        handlers.put("cloud.message.GetUserLatestMessage", this::latestOfTypes);
    }

    /**
     * The newest message of each type asked for ("SystemMessage", "UserPushMessage",
     * "VideoMessage"), as the app's push center entry: msgType and mMsgType (the type), id, time
     * (ms), mTitle, mContentTitle (the content); a type without messages is left out.
     */
    private JsonElement latestOfTypes(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "msgType")) {
            String type = e.getAsString();
            List<JsonObject> found = "SystemMessage".equals(type) ? newestFirst(state.systemMessages, m -> true)
                    : "UserPushMessage".equals(type) ? newestFirst(state.pushMessages, ofAccount(user))
                    : "VideoMessage".equals(type) ? newestFirst(state.videoMessages, m -> seenBy(user, m)) : new ArrayList<>();
            if (!found.isEmpty()) {
                JsonObject entry = common(found.get(0));
                entry.addProperty("msgType", type);
                entry.addProperty("mMsgType", type);
                entry.add("mTitle", found.get(0).get("title"));
                entry.add("mContentTitle", found.get(0).get("content"));
                list.add(entry);
            }
        }
        return msgList(list);
    }

    // ---- system messages ----

    private JsonElement systemList(Call call) throws ApiError {
        state.requireUser(call);
        return page(state.systemMessages, m -> true, call, MessageMethods::systemSent);
    }

    private JsonElement systemPop(Call call) throws ApiError {
        state.requireUser(call);
        JsonArray list = new JsonArray();
        for (JsonObject message : newestFirst(state.systemMessages, m -> true)) {
            list.add(systemSent(message));
        }
        return msgList(list);
    }

    private JsonElement systemDetail(Call call) throws ApiError {
        state.requireUser(call);
        return byId(state.systemMessages, m -> true, call).deepCopy();
    }

    /** A system message as UniSystemMessageInfo reads it. */
    private static JsonObject systemSent(JsonObject message) {
        JsonObject sent = common(message);
        sent.add("imgURL", message.get("imgUrl"));
        sent.add("URL", message.get("url"));
        return sent;
    }

    // ---- push messages ----

    private JsonElement pushList(Call call) throws ApiError {
        Predicate<JsonObject> mine = ofAccount(state.requireUser(call));
        return page(state.pushMessages, mine, call, message -> {
            JsonObject sent = common(message);
            sent.add("url", message.get("contentH5Url"));
            return sent;
        });
    }

    private JsonElement pushDetail(Call call) throws ApiError {
        JsonObject detail = byId(state.pushMessages, ofAccount(state.requireUser(call)), call).deepCopy();
        detail.remove("account");
        return detail;
    }

    private static Predicate<JsonObject> ofAccount(JsonObject user) {
        String name = CloudState.str(user, "account");
        return m -> name.equals(CloudState.str(m, "account"));
    }

    // ---- video messages ----

    private JsonElement videoList(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = call.str("deviceId");
        String channelId = call.str("channelId");
        if (deviceId != null && !deviceId.isEmpty()) {
            state.visibleDevice(user, deviceId);
        }
        return page(state.videoMessages, m -> seenBy(user, m)
                && (deviceId == null || deviceId.isEmpty() || deviceId.equals(CloudState.str(m, "deviceId")))
                && (channelId == null || channelId.isEmpty() || channelId.equals(CloudState.str(m, "channelId"))),
                call, this::videoSent);
    }

    private JsonElement deleteVideo(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : CloudState.array(call.params, "msgIds")) {
            ids.add(e.getAsLong());
        }
        state.videoMessages.removeIf(m -> seenBy(user, m) && ids.contains(CloudState.num(m, "msgId", 0)));
        return new JsonObject();
    }

    private boolean seenBy(JsonObject user, JsonObject message) {
        JsonObject device = state.devices.get(CloudState.str(message, "deviceId"));
        return device != null && CloudState.relation(device, user) != null;
    }

    /**
     * A video message as VideoMessageInfo reads it: the channel's name from the device, the
     * region and (without a picUrl of its own) the thumbnail from its cloud record.
     */
    private JsonObject videoSent(JsonObject message) {
        JsonObject sent = common(message);
        String deviceId = CloudState.str(message, "deviceId");
        String channelId = CloudState.str(message, "channelId");
        sent.addProperty("deviceSnCode", deviceId);
        sent.addProperty("channeIndex", channelId);
        sent.addProperty("recordId", CloudState.str(message, "recordId"));
        for (JsonElement e : CloudState.array(state.devices.get(deviceId), "channels")) {
            if (channelId != null && channelId.equals(CloudState.str(e.getAsJsonObject(), "channelId"))) {
                sent.addProperty("mChannelName", CloudState.str(e.getAsJsonObject(), "channelName"));
            }
        }
        JsonObject record = null;
        for (JsonObject r : state.records) {
            if (CloudState.num(r, "recordId", -1) == CloudState.num(message, "recordId", -2)) {
                record = r;
            }
        }
        if (!sent.has("region") && record != null) {
            sent.addProperty("region", CloudState.str(record, "region"));
        }
        String picUrl = CloudState.str(message, "picUrl");
        sent.addProperty("mPicUrl", picUrl != null || record == null ? picUrl : CloudState.str(record, "backgroudThumbUrl"));
        return sent;
    }

    // ---- common ----

    private interface Shape {
        JsonObject sent(JsonObject message);
    }

    /** The messages that pass, ids below params.msgId (none or <= 0: open), newest first, at most params.count. */
    private static JsonObject page(List<JsonObject> messages, Predicate<JsonObject> filter, Call call, Shape shape) {
        long below = CloudState.num(call.params, "msgId", -1);
        long count = CloudState.num(call.params, "count", 0);
        JsonArray list = new JsonArray();
        for (JsonObject message : newestFirst(messages, filter)) {
            if (below > 0 && CloudState.num(message, "msgId", 0) >= below) {
                continue;
            }
            if (count > 0 && list.size() >= count) {
                break;
            }
            list.add(shape.sent(message));
        }
        return msgList(list);
    }

    private static JsonObject byId(List<JsonObject> messages, Predicate<JsonObject> filter, Call call) throws ApiError {
        long msgId = CloudState.num(call.params, "msgId", -1);
        for (JsonObject message : messages) {
            if (CloudState.num(message, "msgId", 0) == msgId && filter.test(message)) {
                return message;
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no message " + msgId);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> messages, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : messages) {
            if (filter.test(message)) {
                found.add(message);
            }
        }
        found.sort((a, b) -> Long.compare(CloudState.num(b, "msgId", 0), CloudState.num(a, "msgId", 0)));
        return found;
    }

    /** The stored fields but account and time, "id" (the msgId), "time" in ms and "timeStr" (the time as stored). */
    private static JsonObject common(JsonObject message) {
        JsonObject sent = message.deepCopy();
        sent.remove("account");
        sent.add("id", message.get("msgId"));
        String time = CloudState.str(message, "time");
        sent.remove("time");
        if (time != null) {
            sent.addProperty("time", LocalDateTime.parse(time, TIME_FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            sent.addProperty("timeStr", time);
        }
        return sent;
    }

    private static JsonObject msgList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("msgList", list);
        return data;
    }
}
