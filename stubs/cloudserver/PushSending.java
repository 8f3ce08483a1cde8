/*
 * Stand-in for the cloud server: push sending. The app registers this installation's push token
 * with user.push.SetClientPushConfig, which SettingMethods keeps per account under the family
 * "user.push.ClientPushConfig" (its clientPushId). When a device raises an alarm (raiseAlarm: what
 * a camera tells the cloud; a gateway's accessory raises it under its apId, pushed with msgSource
 * "AP" and its msgApType; msgChannelName names the channel, accessory or else device), the alarm
 * joins the device's messages and a push goes to the token of
 * each account that owns the device or has it shared; a system message (sendSystemMessage) joins
 * the system messages and goes to every account's token; a device shared with an account
 * (deviceShared) joins that account's personal messages and goes to its token. The push service is not here: each push
 * is handed to the PushSender the server is given; without one, pushes are dropped.
 */
package cloudserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class PushSending {
    private static final String PUSH_CONFIG = "user.push.ClientPushConfig";

    private final CloudState state;
    CloudServer.PushSender sender;

    PushSending(CloudState state) {
        this.state = state;
    }

    /** Stores an alarm of the device's channel, pushes it to the device's accounts; returns its alarmId. */
    long raiseAlarm(String deviceId, String channelId, String type) throws CloudServer.ApiError {
        JsonObject device = state.devices.get(deviceId);
        if (device == null) {
            throw new CloudServer.ApiError(CloudServer.ERR_NOT_FOUND, "no device " + deviceId);
        }
        long now = System.currentTimeMillis();
        JsonObject ap = null;
        for (com.google.gson.JsonElement e : CloudState.array(device, "aps")) {
            if (channelId.equals(CloudState.str(e.getAsJsonObject(), "apId"))) {
                ap = e.getAsJsonObject();
            }
        }
        // the name of the accessory or channel that raised it, else the device's
        String childName = CloudState.str(ap, "apName");
        for (com.google.gson.JsonElement e : CloudState.array(device, "channels")) {
            if (ap == null && channelId.equals(CloudState.str(e.getAsJsonObject(), "channelId"))) {
                childName = CloudState.str(e.getAsJsonObject(), "channelName");
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("deviceId", deviceId);
        message.addProperty(ap != null ? "apId" : "channelId", channelId);
        message.addProperty("type", type);
        message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        message.addProperty("title", type);
        message.addProperty("remark", "");
        state.addMessage(message);
        long alarmId = message.get("alarmId").getAsLong();

        JsonObject alarm = new JsonObject();
        alarm.addProperty("msgId", String.valueOf(alarmId));
        alarm.addProperty("msgType", type);
        alarm.addProperty("msgDeviceId", deviceId);
        alarm.addProperty("msgChannelId", channelId);
        alarm.addProperty("msgChannelName", childName != null ? childName : CloudState.str(device, "name"));
        alarm.addProperty("msgDeviceTime", String.valueOf(now / 1000));
        alarm.addProperty("msgRemark", "");
        alarm.addProperty("msgServerTime", String.valueOf(now / 1000));
        if (ap != null) {
            alarm.addProperty("msgSource", "AP");
            alarm.addProperty("msgApType", CloudState.str(ap, "apType"));
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("body", CloudState.str(device, "name") + "\n" + type);
        alarm.add("alert", alert);
        for (JsonObject account : state.accounts.values()) {
            if (CloudState.relation(device, account) != null) {
                send(account, alarm.toString(), new HashMap<String, String>());
            }
        }
        return alarmId;
    }

    /** Stores a system message, pushes it to every account; returns its msgId. */
    long sendSystemMessage(String title, String content) {
        long msgId = 1;
        for (JsonObject message : state.systemMessages) {
            msgId = Math.max(msgId, CloudState.num(message, "msgId", 0) + 1);
        }
        JsonObject message = new JsonObject();
        message.addProperty("msgId", msgId);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.systemMessages.add(message);
        Map<String, String> data = new HashMap<>();
        data.put("msgSource", "SYSTEM");
        data.put("msgId", String.valueOf(msgId));
        data.put("title", title);
        data.put("content", content);
        data.put("msgType", "systemMessage");
        JsonObject alert = new JsonObject();
        alert.addProperty("body", content);
        data.put("alert", alert.toString());
        for (JsonObject account : state.accounts.values()) {
            send(account, null, data);
        }
        return msgId;
    }

    /** Stores a personal "deviceShare" message for the account the device is now shared with, pushes it; returns its msgId. */
    long deviceShared(JsonObject device, JsonObject account) {
        long msgId = 1;
        for (JsonObject message : state.pushMessages) {
            msgId = Math.max(msgId, CloudState.num(message, "msgId", 0) + 1);
        }
        String content = CloudState.str(device, "owner") + " shared " + CloudState.str(device, "name") + " with you.";
        JsonObject message = new JsonObject();
        message.addProperty("msgId", msgId);
        message.addProperty("account", CloudState.str(account, "account"));
        message.addProperty("title", "Device shared");
        message.addProperty("content", content);
        message.addProperty("type", "deviceShare");
        message.addProperty("deviceId", CloudState.str(device, "deviceId"));
        message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        state.pushMessages.add(message);
        JsonObject push = new JsonObject();
        push.addProperty("msgSource", "USER");
        push.addProperty("msgId", String.valueOf(msgId));
        push.addProperty("msgType", "deviceShare");
        push.addProperty("msgDeviceId", CloudState.str(device, "deviceId"));
        push.addProperty("title", "Device shared");
        JsonObject alert = new JsonObject();
        alert.addProperty("body", content);
        push.add("alert", alert);
        send(account, push.toString(), new HashMap<String, String>());
        return msgId;
    }

    private void send(JsonObject account, String collapseKey, Map<String, String> data) {
        JsonObject config = state.settings.get(SettingMethods.key(PUSH_CONFIG, CloudState.str(account, "account"), null, null));
        String token = CloudState.str(config, "clientPushId");
        if (sender != null && token != null && !token.isEmpty()) {
            sender.send(token, collapseKey, data);
        }
    }
}
