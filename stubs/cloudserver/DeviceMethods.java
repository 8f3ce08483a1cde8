/*
 * Stand-in for the cloud server: its device list and alarm message methods. Devices are kept as
 * the app's device entities' JSON (DHDevice with "channels" of DHChannel and "aps" of DHAp) plus
 * "owner", "shares" and "bindId"; the lists answer:
 *   device.list.DeviceBasicListPageGet  {"deviceList":[DHDeviceLite: deviceId,bindId,deviceName,deviceModel,
 *                                        deviceModelName,catalog,channelNum,channelLites,apLites]}
 *                                        (bindId above the one asked for, in bindId order, at most limit)
 *   device.list.DeviceDetailsInfoGet, ...GetByDeviceIds, BindDeviceBasicListGet  {"deviceList":[DHDevice]}
 *   device.list.DeviceDetailsInfoGetByDeviceId  the DHDevice itself.
 * transfer.device.DefenceSceneModeInfoSet/Get {deviceId, content:{type, list}}: the accessories a
 * gateway arms in a scene mode (all of them until set).
 * A gateway's accessory: ag.operate.AddAPDevice {deviceId, apId, apType, apModel} pairs it (it joins
 * the gateway's aps); ag.operate.GetAddApResult {deviceId, apId} answers isExist "true" and the
 * accessory's apStatus, apName, apType, apModelName, apVersion, apEnable, ioType, or not-found
 * while it has not joined. ag.operate.ModifyAPDevice {deviceId, apId, apName} renames it.
 * Adding a device: device.manager.UserDeviceInfoToBindGet {deviceId} answers what the server knows
 * of the serial before it is bound, in the app's DeviceAddInfo field names: deviceExist
 * "exist"/"notExist", bindStatus "bindByMe" (the account owns it), "bindByOther" (another owns it,
 * userAccount names that one) or "unbind" (no owner), and the device's model, modelName, status,
 * catalog, accessType, ability, channelNum, ...; an unknown serial is error 3010, as the app's scan
 * step reads it. An offline camera comes online once the device SDK stand-in has it on the local
 * network, initialised.
 * client.config.DeviceModelImageInfosGetByLanguage answers the models the add flow offers,
 * {"deviceTypeConfigs":{"IPC":[{deviceType,deviceModelName,deviceImageURI}],"NVR":[..]}}, grouped
 * by device type in seed order (the app's DeviceTypeInfo model map).
 * client.config.IntroductionInfosGetByLanguageModel {deviceModelName} answers the guide texts and
 * pictures of a model (the seed model's "introductions": {"imageInfo":{..},"textInfo":{..}}, keyed as
 * the add flow's pages read them, e.g. "HubModeResetGuideIntroduction").
 * An owner shares a device with share.device.ShareDeviceAdd/ShareDeviceDelete; DeviceShareGetPlus
 * answers {"shareInfos":[{account,accountType,userId,nickname,functions}]} (also as "shareFriendInfolist", with "shareCount").
 * An account a device is shared with sees it (and its channels) with "shareStatus" "share" and gives it back with
 * share.ag.ApBeSharedDel {deviceId}.
 * Alarm messages are kept in the shape of the client's alarm elements (alarmId, type, time, title,
 * picUrl, ...) plus deviceId and channelId (or apId), and sent with the field names of the app's
 * alarm message entity added (see asSent); a message list answers {"alarms":[...]}, newest first.
 * A message with "linkedAlarmId" was taken by a linked device on that alarm: the alarm is sent
 * with "linkage" true, and cloud.message.GetDeviceLinkageMessage / GetApLinkageMessage {deviceId,
 * channelId|apId ("-1" or none: any), alarmId} answer {"linkages":[...]}, the linked messages of
 * the devices the account sees with their channel's "name", oldest first.
 * GetDeviceLatestAlarmMessage answers each channel and AP asked for with its newest alarm and an
 * "unreadCount", its alarms above the newest one the account has listed; the device's own entry
 * (channel "-1", under the device's name) only when the device has alarms of its own.
 * An accessory's linked channels: ag.operate.SetApLinkage adds one, DelApLinkages takes the listed
 * ones out, GetApLinkages answers {"linkages":[...]} (empty at first); device.linkage.
 * DeviceChnLinkNumGet counts, per asked channel, the accessories linked to it (num, maxNum).
 * A device's Wi-Fi (seeded "transfer.wifi.Wifi"): transfer.wifi.WifiInfos lists the networks it
 * sees, WifiCurrentConnectionInfo the one it is on, WifiOperate joins a listed one with its password.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class DeviceMethods {
    private static final String TIME_PATTERN = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
    /** The answer for a serial the server doesn't know. */
    private static final int ERR_DEVICE_NOT_EXIST = 3010;
    /** How many accessories may link one channel's video. */
    private static final int MAX_CHANNEL_LINKAGES = 4;

    private final CloudState state;
    /** Tells an account a device was shared with it. */
    PushSending push;
    /** Per account and channel (or AP): the newest alarm id it has listed. */
    private final Map<String, Long> readUpTo = new java.util.concurrent.ConcurrentHashMap<>();

    DeviceMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("device.list.DeviceBasicListPageGet", this::basicListPage);
        handlers.put("device.list.BindDeviceBasicListGet", this::allDevices);
        handlers.put("device.list.DeviceDetailsInfoGet", this::detailsByIds);
        handlers.put("device.list.DeviceDetailsInfoGetByDeviceIds", this::detailsByLites);
        handlers.put("device.list.DeviceDetailsInfoGetByDeviceId", this::detailsById);
        handlers.put("device.manager.DeviceNameModify", this::modifyName);
        handlers.put("transfer.device.DefenceSceneModeInfoGet", this::sceneModeAps);
        handlers.put("transfer.device.DefenceSceneModeInfoSet", this::setSceneModeAps);
        handlers.put("device.manager.UserDeviceInfoToBindGet", this::infoToBind);
        handlers.put("client.config.DeviceModelImageInfosGetByLanguage", this::models);
        handlers.put("client.config.IntroductionInfosGetByLanguageModel", this::introductions);
        handlers.put("device.manager.UserDeviceBind", this::bind);
        handlers.put("ag.operate.AddAPDevice", this::addAp);
        handlers.put("ag.operate.ModifyAPDevice", this::renameAp);
        handlers.put("ag.operate.GetAddApResult", this::addApResult);
        handlers.put("device.manager.UserDeviceUnbind", this::unbind);
        handlers.put("device.manager.DevicePasswordUpdate", this::updateDevicePassword);
        handlers.put("device.manager.DeviceVersionGet", this::version);
        handlers.put("device.manager.RemoteDeviceVersionGet", this::version);
        handlers.put("share.device.ShareDeviceAdd", this::share);
        handlers.put("share.device.ShareDeviceDelete", this::unshare);
        handlers.put("share.device.DeviceShareGetPlus", this::shareList);
        handlers.put("share.ag.ApSharedListGet", this::shareList); // a device's (or accessory's) share count on its settings row
        handlers.put("share.ag.ApBeSharedDel", this::leaveShare);
        handlers.put("device.password.VerifyPassword", this::verifyDevicePassword);
        handlers.put("device.password.PasswordModify", this::modifyDevicePassword);
        handlers.put("cloud.message.GetDeviceAlarmMessage", call -> listMessages(call, "channelId"));
        handlers.put("cloud.message.GetApAlarmMessage", call -> listMessages(call, "apId"));
        handlers.put("cloud.message.GetDeviceAlarmMessageByAlarmId", this::messageById);
        handlers.put("cloud.message.DeleteDeviceAlarmMessage", call -> deleteMessages(call, "channelId"));
        handlers.put("cloud.message.DeleteApAlarmMessage", call -> deleteMessages(call, "apId"));
        handlers.put("cloud.message.DeleteDeviceAlarmMessageByTime", call -> deleteMessagesByTime(call, "channelId"));
        handlers.put("cloud.message.DeleteApAlarmMessageByTime", call -> deleteMessagesByTime(call, "apId"));
        handlers.put("cloud.message.GetDeviceLatestAlarmMessage", call -> messagesPerChild(call, 1));
        handlers.put("cloud.message.GetDeviceAlarmMessageByLimit", call -> messagesPerChild(call, Integer.MAX_VALUE));
        handlers.put("cloud.message.GetDeviceLinkageMessage", call -> linkedMessages(call, "channelId"));
        handlers.put("cloud.message.GetApLinkageMessage", call -> linkedMessages(call, "apId"));
        handlers.put("ag.operate.GetApLinkages", call -> {
            JsonObject data = new JsonObject();
            data.add("linkages", apLinkages(call).deepCopy());
            return data;
        });
        handlers.put("ag.operate.SetApLinkage", call -> {
            JsonArray linkages = apLinkages(call);
            removeLinkage(linkages, call.params);
            linkages.add(pick(call.params, "linkDeviceId", "linkChannelId", "hasPreset"));
            return new JsonObject();
        });
        handlers.put("transfer.wifi.WifiInfos", call -> {
            JsonObject networks = wifi(call);
            JsonObject data = pick(networks, "enable");
            JsonArray list = new JsonArray();
            for (JsonElement e : CloudState.array(networks, "wifiList")) {
                list.add(pick(e.getAsJsonObject(), "SSID", "auth", "intensity"));
            }
            data.add("wifiList", list);
            return data;
        });
        handlers.put("transfer.wifi.WifiCurrentConnectionInfo", call -> {
            JsonObject networks = wifi(call);
            JsonObject current = network(networks, CloudState.str(networks, "current"));
            JsonObject data = current == null ? new JsonObject() : pick(current, "SSID", "auth", "intensity");
            data.addProperty("linkEnable", current != null);
            return data;
        });
        handlers.put("transfer.wifi.WifiOperate", call -> {
            JsonObject networks = wifi(call);
            JsonObject content = call.params.getAsJsonObject("content");
            JsonObject chosen = network(networks, CloudState.str(content, "SSID"));
            if (chosen == null) {
                throw new ApiError(CloudServer.ERR_NOT_FOUND, "no network " + CloudState.str(content, "SSID"));
            }
            if (chosen.has("password") && !CloudState.str(chosen, "password").equals(CloudState.str(content, "password"))) {
                throw new ApiError(CloudServer.ERR_WRONG_PASSWORD, "wrong Wi-Fi password");
            }
            networks.addProperty("current", CloudState.str(chosen, "SSID"));
            return new JsonObject();
        });
        handlers.put("device.linkage.DeviceChnLinkNumGet", this::channelLinkCounts);
        handlers.put("ag.operate.DelApLinkages", call -> {
            JsonArray linkages = apLinkages(call);
            for (JsonElement e : CloudState.array(call.params, "linkages")) {
                removeLinkage(linkages, e.getAsJsonObject());
            }
            return new JsonObject();
        });
        handlers.put("device.group.MoveGroupDevice", this::saveGroup);
        handlers.put("device.group.DeviceGroupBatchDelete", this::deleteGroups);
        handlers.put("device.group.GroupChannelListPageGet", this::groupChannels);
        handlers.put("device.group.GetGroupDeviceList", this::groupDevices);
        handlers.put("device.group.GroupListPageGet", this::groupPage);
    }

    // ---- groups: the account's device.group.GroupListPage setting, {"groupList":[{groupId,groupName,
    // "members":{deviceId:{"channelList":[..],"apList":[..]}}}],"syncFlag":"true"} ----

    private JsonArray groups(JsonObject user) {
        String key = SettingMethods.key("device.group.GroupListPage", CloudState.str(user, "account"), null, null);
        JsonObject page = state.settings.get(key);
        if (page == null) {
            page = new JsonObject();
            page.add("groupList", new JsonArray());
            page.addProperty("syncFlag", "true");
            state.settings.put(key, page);
        }
        return page.getAsJsonArray("groupList");
    }

    /** The account's groups after groupId (-1: from the first), at most limit, with the page's syncFlag (an empty page for an account without groups). */
    private JsonElement groupPage(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        long after = CloudState.num(call.params, "groupId", -1);
        long limit = CloudState.num(call.params, "limit", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : groups(user)) {
            if (CloudState.num(e.getAsJsonObject(), "groupId", 0) > after && (limit <= 0 || list.size() < limit)) {
                list.add(pick(e.getAsJsonObject(), "groupId", "groupName"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("groupList", list);
        data.add("syncFlag", state.settings.get(SettingMethods.key("device.group.GroupListPage", CloudState.str(user, "account"), null, null)).get("syncFlag"));
        return data;
    }

    /** Creates (groupId -1) or renames a group, adding and removing the listed channels and aps. */
    private JsonElement saveGroup(Call call) throws ApiError {
        JsonArray groups = groups(state.requireUser(call));
        long groupId = CloudState.num(call.params, "groupId", -1);
        JsonObject group = null;
        long next = 1;
        for (JsonElement e : groups) {
            long id = CloudState.num(e.getAsJsonObject(), "groupId", 0);
            next = Math.max(next, id + 1);
            if (id == groupId) {
                group = e.getAsJsonObject();
            }
        }
        if (group == null) {
            if (groupId > 0) {
                throw new ApiError(CloudServer.ERR_NOT_FOUND, "no group " + groupId);
            }
            group = new JsonObject();
            group.addProperty("groupId", next);
            groups.add(group);
        }
        group.addProperty("groupName", AccountMethods.required(call, "groupName"));
        JsonObject members = members(group);
        for (JsonElement e : CloudState.array(call.params, "deviceListToAdd")) {
            JsonObject added = e.getAsJsonObject();
            JsonObject member = members.has(CloudState.str(added, "deviceId")) ? members.getAsJsonObject(CloudState.str(added, "deviceId")) : new JsonObject();
            for (String list : new String[]{"channelList", "apList"}) {
                Set<String> ids = new LinkedHashSet<>();
                CloudState.array(member, list).forEach(id -> ids.add(id.getAsString()));
                CloudState.array(added, list).forEach(id -> ids.add(id.getAsString()));
                JsonArray merged = new JsonArray();
                ids.forEach(merged::add);
                member.add(list, merged);
            }
            members.add(CloudState.str(added, "deviceId"), member);
        }
        for (JsonElement e : CloudState.array(call.params, "deviceListToDelete")) {
            JsonObject removed = e.getAsJsonObject();
            JsonObject member = members.has(CloudState.str(removed, "deviceId")) ? members.getAsJsonObject(CloudState.str(removed, "deviceId")) : null;
            if (member != null) {
                for (String list : new String[]{"channelList", "apList"}) {
                    for (JsonElement id : CloudState.array(removed, list)) {
                        CloudState.array(member, list).remove(id);
                    }
                }
                if (CloudState.array(member, "channelList").size() == 0 && CloudState.array(member, "apList").size() == 0) {
                    members.remove(CloudState.str(removed, "deviceId"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("groupId", group.get("groupId"));
        data.add("groupName", group.get("groupName"));
        return data;
    }

    private static JsonObject members(JsonObject group) {
        if (!group.has("members")) {
            group.add("members", new JsonObject());
        }
        return group.getAsJsonObject("members");
    }

    private JsonElement deleteGroups(Call call) throws ApiError {
        JsonArray groups = groups(state.requireUser(call));
        Set<Long> ids = new LinkedHashSet<>();
        CloudState.array(call.params, "groupId").forEach(id -> ids.add(id.getAsLong()));
        Iterator<JsonElement> it = groups.iterator();
        while (it.hasNext()) {
            if (ids.contains(CloudState.num(it.next().getAsJsonObject(), "groupId", 0))) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    /** Each grouped channel (type 0) and ap (type 1) of the account's groups, with its group. */
    private JsonElement groupChannels(Call call) throws ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement e : groups(state.requireUser(call))) {
            JsonObject group = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> member : members(group).entrySet()) {
                for (int type = 0; type < 2; type++) {
                    for (JsonElement id : CloudState.array(member.getValue().getAsJsonObject(), type == 0 ? "channelList" : "apList")) {
                        JsonObject info = new JsonObject();
                        info.add("groupId", group.get("groupId"));
                        info.add("groupName", group.get("groupName"));
                        info.addProperty("type", type);
                        info.addProperty("deviceId", member.getKey());
                        info.add("targetId", id);
                        list.add(info);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("groupChannels", list);
        return data;
    }

    /** The devices of one group: {"deviceList":[{deviceId,bindId,channelIds,apIds}]}, ids comma separated. */
    private JsonElement groupDevices(Call call) throws ApiError {
        JsonArray list = new JsonArray();
        long groupId = CloudState.num(call.params, "groupId", -1);
        for (JsonElement e : groups(state.requireUser(call))) {
            if (CloudState.num(e.getAsJsonObject(), "groupId", 0) != groupId) {
                continue;
            }
            for (Map.Entry<String, JsonElement> member : members(e.getAsJsonObject()).entrySet()) {
                JsonObject lite = new JsonObject();
                lite.addProperty("deviceId", member.getKey());
                JsonObject device = state.devices.get(member.getKey());
                lite.addProperty("bindId", CloudState.num(device, "bindId", 0));
                for (String listName : new String[]{"channelList", "apList"}) {
                    StringBuilder ids = new StringBuilder();
                    for (JsonElement id : CloudState.array(member.getValue().getAsJsonObject(), listName)) {
                        ids.append(ids.length() == 0 ? "" : ",").append(id.getAsString());
                    }
                    lite.addProperty(listName.equals("channelList") ? "channelIds" : "apIds", ids.toString());
                }
                list.add(lite);
            }
        }
        return deviceList(list);
    }

    // ---- devices ----

    private JsonElement basicListPage(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        long after = CloudState.num(call.params, "bindId", -1);
        long limit = CloudState.num(call.params, "limit", 0);
        String type = call.str("type");
        boolean withAps = "true".equals(call.str("needApInfo"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject device : state.devices.values()) {
            String relation = CloudState.relation(device, user);
            if (relation != null && (type == null || !(type.equals("bind") || type.equals("share")) || type.equals(relation))
                    && CloudState.num(device, "bindId", 0) > after) {
                found.add(device);
            }
        }
        found.sort((a, b) -> Long.compare(CloudState.num(a, "bindId", 0), CloudState.num(b, "bindId", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject device : found) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            list.add(lite(device, withAps));
        }
        return deviceList(list);
    }

    private JsonElement allDevices(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray list = new JsonArray();
        for (JsonObject device : state.devices.values()) {
            if (CloudState.relation(device, user) != null) {
                list.add(details(device, user, null, null));
            }
        }
        return deviceList(list);
    }

    private JsonElement detailsByIds(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray list = new JsonArray();
        for (JsonElement id : CloudState.array(call.params, "deviceIds")) {
            JsonObject device = state.devices.get(id.getAsString());
            if (device != null && CloudState.relation(device, user) != null) {
                list.add(details(device, user, null, null));
            }
        }
        return deviceList(list);
    }

    private JsonElement detailsByLites(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "deviceList")) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject device = state.devices.get(CloudState.str(asked, "deviceId"));
            if (device != null && CloudState.relation(device, user) != null) {
                list.add(details(device, user, ids(CloudState.array(asked, "channelList")), ids(CloudState.array(asked, "apList"))));
            }
        }
        return deviceList(list);
    }

    private JsonElement detailsById(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        return details(state.visibleDevice(user, call.str("deviceId")), user, null, null);
    }

    private JsonElement modifyName(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonObject device = state.visibleDevice(user, call.str("deviceId"));
        String name = AccountMethods.required(call, "name");
        String channelId = call.str("channelId");
        if (channelId == null || channelId.isEmpty()) {
            device.addProperty("name", name);
        } else {
            channel(device, channelId).addProperty("channelName", name);
            if ("0".equals(channelId) && CloudState.array(device, "channels").size() == 1) {
                // a one-channel device's channel is the device: it takes the name too
                device.addProperty("name", name);
            }
        }
        return new JsonObject();
    }

    /** The ids of the accessories armed in a scene mode, {deviceId, content:{type}}: {"list":[apId]}; all of them until set. */
    private JsonElement sceneModeAps(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        String mode = CloudState.str(call.params.getAsJsonObject("content"), "type");
        JsonObject data = new JsonObject();
        if (device.has("sceneModeAps") && device.getAsJsonObject("sceneModeAps").has(mode)) {
            data.add("list", device.getAsJsonObject("sceneModeAps").get(mode));
            return data;
        }
        JsonArray ids = new JsonArray();
        if (device.has("aps")) {
            for (JsonElement ap : device.getAsJsonArray("aps")) {
                ids.add(ap.getAsJsonObject().get("apId"));
            }
        }
        data.add("list", ids);
        return data;
    }

    /** Sets the accessories armed in a scene mode, {deviceId, content:{type, list:[apId]}}. */
    private JsonElement setSceneModeAps(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        JsonObject content = call.params.getAsJsonObject("content");
        if (!device.has("sceneModeAps")) {
            device.add("sceneModeAps", new JsonObject());
        }
        device.getAsJsonObject("sceneModeAps").add(CloudState.str(content, "type"), content.get("list"));
        return new JsonObject();
    }

    /** What the server knows of a serial before binding, and to whom it is bound (see the top). */
    private JsonElement infoToBind(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = AccountMethods.required(call, "deviceId");
        JsonObject device = state.devices.get(deviceId);
        if (device == null) {
            throw new ApiError(ERR_DEVICE_NOT_EXIST, "no device " + deviceId);
        }
        if ("offline".equals(CloudState.str(device, "status")) && com.company.NetSDK.SimulatedDevices.isOnNetwork(deviceId)) {
            device.addProperty("status", "online");
        }
        JsonObject data = pick(device, "deviceModel", "status", "catalog", "accessType", "ability", "brand", "family", "type",
                "port", "httpPort", "rtspPort", "privateMediaPort", "tlsEnable", "tlsPrivatePort",
                "wifiConfigMode", "wifiConfigModeOptional", "wifiTransferMode", "watchSetupVideoUrl");
        data.addProperty("deviceExist", "exist");
        data.addProperty("modelName", CloudState.str(device, "deviceModelName"));
        data.addProperty("channelNum", CloudState.num(device, "channelNum", CloudState.array(device, "channels").size()));
        String owner = CloudState.str(device, "owner");
        if (owner == null || owner.isEmpty()) {
            data.addProperty("bindStatus", "unbind");
        } else {
            data.addProperty("bindStatus", owner.equals(CloudState.str(user, "account")) ? "bindByMe" : "bindByOther");
            data.addProperty("userAccount", owner);
        }
        return data;
    }

    /** The models the add flow offers, grouped by device type (see the top). */
    private JsonElement models(Call call) {
        JsonObject byType = new JsonObject();
        for (JsonObject model : state.models) {
            String type = CloudState.str(model, "deviceType");
            if (!byType.has(type)) {
                byType.add(type, new JsonArray());
            }
            byType.getAsJsonArray(type).add(pick(model, "deviceType", "deviceModelName", "deviceImageURI"));
        }
        JsonObject data = new JsonObject();
        data.add("deviceTypeConfigs", byType);
        return data;
    }

    /** A model's guide entries, {"introductions":{"imageInfo":{key:url},"textInfo":{key:text}}} (empty for a model the seed gives none); an unknown model is not found. */
    private JsonElement introductions(Call call) throws ApiError {
        for (JsonObject model : state.models) {
            if (String.valueOf(CloudState.str(model, "deviceModelName")).equals(call.str("deviceModelName"))) {
                JsonObject entries = model.has("introductions") ? model.getAsJsonObject("introductions").deepCopy() : new JsonObject();
                for (String kind : new String[]{"imageInfo", "textInfo"}) {
                    if (!entries.has(kind)) {
                        entries.add(kind, new JsonObject());
                    }
                }
                JsonObject data = new JsonObject();
                data.add("introductions", entries);
                return data;
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no model " + call.str("deviceModelName"));
    }

    /**
     * The gateway pairs the accessory it was told to add: the accessory joins its "aps" (named
     * after its model, online and enabled) unless it is there already.
     */
    private JsonElement addAp(Call call) throws ApiError {
        JsonObject gateway = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        String apId = AccountMethods.required(call, "apId");
        if (findAp(gateway, apId) == null) {
            JsonObject ap = new JsonObject();
            ap.addProperty("deviceId", CloudState.str(gateway, "deviceId"));
            ap.addProperty("apId", apId);
            ap.addProperty("apName", call.str("apModel") == null ? apId : call.str("apModel"));
            ap.addProperty("apType", call.str("apType"));
            ap.addProperty("apModel", call.str("apModel"));
            ap.addProperty("apStatus", "online");
            ap.addProperty("apEnable", "true");
            gateway.getAsJsonArray("aps").add(ap);
        }
        return new JsonObject();
    }

    /** Renames an accessory of the gateway, {deviceId, apId, apName}. */
    private JsonElement renameAp(Call call) throws ApiError {
        JsonObject gateway = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        JsonObject ap = findAp(gateway, AccountMethods.required(call, "apId"));
        if (ap == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no accessory " + call.str("apId"));
        }
        ap.addProperty("apName", AccountMethods.required(call, "apName"));
        return new JsonObject();
    }

    /** The accessory on the gateway (the app's AddApResult fields); one not there yet is an error, which the app's poll asks again after. */
    private JsonElement addApResult(Call call) throws ApiError {
        JsonObject gateway = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        JsonObject ap = findAp(gateway, AccountMethods.required(call, "apId"));
        if (ap == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "the accessory has not joined the gateway yet");
        }
        JsonObject data = pick(ap, "apStatus", "apName", "apType", "apVersion", "apEnable", "ioType");
        data.addProperty("isExist", "true");
        data.addProperty("apModelName", CloudState.str(ap, "apModel"));
        return data;
    }

    private static JsonObject findAp(JsonObject gateway, String apId) {
        for (JsonElement e : CloudState.array(gateway, "aps")) {
            if (apId.equals(CloudState.str(e.getAsJsonObject(), "apId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Binds a device the server knows and nobody owns to the signed-in account. */
    private JsonElement bind(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = AccountMethods.required(call, "deviceId");
        JsonObject device = state.devices.get(deviceId);
        if (device == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no device " + deviceId);
        }
        String owner = CloudState.str(device, "owner");
        if (owner != null && !owner.isEmpty()) {
            throw new ApiError(CloudServer.ERR_ALREADY_REGISTERED, "device " + deviceId + " is bound to another account");
        }
        device.addProperty("owner", CloudState.str(user, "account"));
        device.addProperty("bindId", state.nextBindId++);
        for (String field : new String[]{"deviceUsername", "devicePassword"}) {
            if (call.str(field) != null) {
                device.addProperty(field, call.str(field));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("bindStatus", "bind");
        data.addProperty("deviceName", CloudState.str(device, "name"));
        data.addProperty("userAccount", CloudState.str(user, "account"));
        return data;
    }

    private JsonElement unbind(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonObject device = state.visibleDevice(user, call.str("deviceId"));
        if (!"bind".equals(CloudState.relation(device, user))) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "device is not bound to this account");
        }
        device.remove("owner");
        device.add("shares", new JsonArray());
        device.remove("shareRights");
        if ("delete".equals(call.str("deleteCloudAlarms"))) {
            state.messages.removeIf(m -> CloudState.str(device, "deviceId").equals(CloudState.str(m, "deviceId")));
        }
        return new JsonObject();
    }

    /** The device's firmware version, and the upgrade the server holds for it (if any); the remote form names the device accessDeviceId. */
    private JsonElement version(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.params.has("accessDeviceId") ? call.str("accessDeviceId") : call.str("deviceId"));
        JsonObject data = pick(device, "version", "canBeUpgrade", "upgradeInfo");
        if (!data.has("canBeUpgrade")) {
            data.addProperty("canBeUpgrade", data.has("upgradeInfo"));
        }
        return data;
    }

    /** Shares an owned device with other accounts (account given plain or Base64 as the client sends it). */
    private JsonElement share(Call call) throws ApiError {
        JsonObject device = ownedDevice(call);
        JsonObject rights = rights(device);
        String userId = null;
        for (JsonElement e : CloudState.array(call.params, "shareInfos")) {
            JsonObject info = e.getAsJsonObject();
            JsonObject account = shareAccount(CloudState.str(info, "account"));
            String name = CloudState.str(account, "account");
            if (CloudState.relation(device, account) == null) {
                device.getAsJsonArray("shares").add(name);
                push.deviceShared(device, account);
            }
            rights.addProperty(name, CloudState.str(info, "functions"));
            userId = CloudState.str(account, "userId");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        return data;
    }

    private JsonElement unshare(Call call) throws ApiError {
        JsonObject device = ownedDevice(call);
        for (JsonElement e : CloudState.array(call.params, "shareInfos")) {
            removeShare(device, CloudState.str(shareAccount(CloudState.str(e.getAsJsonObject(), "account")), "account"));
        }
        return new JsonObject();
    }

    /** The account no longer shares the device, nor keeps rights on it. */
    private static void removeShare(JsonObject device, String account) {
        device.getAsJsonArray("shares").remove(new JsonPrimitive(account));
        rights(device).remove(account);
    }

    /** The account a device is shared with gives it back (shares are kept per device, so the whole device). */
    private JsonElement leaveShare(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonObject device = state.visibleDevice(user, call.str("deviceId"));
        if (!"share".equals(CloudState.relation(device, user))) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "device is not shared to this account");
        }
        removeShare(device, CloudState.str(user, "account"));
        return new JsonObject();
    }

    /** {"shareInfos":[{account,accountType,userId,nickname,functions}]} of an owned device, also as "shareFriendInfolist" with its "shareCount". */
    private JsonElement shareList(Call call) throws ApiError {
        JsonObject device = ownedDevice(call);
        JsonArray list = new JsonArray();
        for (JsonElement e : CloudState.array(device, "shares")) {
            JsonObject account = state.accounts.get(e.getAsString());
            if (account == null) {
                continue;
            }
            JsonObject item = pick(account, "account", "type", "userId", "nickname");
            item.add("accountType", item.remove("type"));
            item.addProperty("functions", CloudState.str(rights(device), e.getAsString()));
            item.addProperty("accountStatus", "registered"); // only accounts the server holds are listed
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("shareInfos", list);
        // the same list under the names the app's share list reads (DeviceShareInfo)
        data.addProperty("shareCount", String.valueOf(list.size()));
        data.add("shareFriendInfolist", list.deepCopy());
        return data;
    }

    private JsonObject ownedDevice(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonObject device = state.visibleDevice(user, call.str("deviceId"));
        if (!"bind".equals(CloudState.relation(device, user))) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "device is not bound to this account");
        }
        if (!device.has("shares")) {
            device.add("shares", new JsonArray());
        }
        return device;
    }

    private static JsonObject rights(JsonObject device) {
        if (!device.has("shareRights") || !device.get("shareRights").isJsonObject()) {
            device.add("shareRights", new JsonObject());
        }
        return device.getAsJsonObject("shareRights");
    }

    private JsonObject shareAccount(String given) throws ApiError {
        if (given != null && state.accounts.containsKey(given.trim())) {
            return state.accounts.get(given.trim());
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(given), StandardCharsets.UTF_8);
            if (state.accounts.containsKey(decoded)) {
                return state.accounts.get(decoded);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // not Base64: no such account
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no account " + given);
    }

    /** Stores the device user name and password the app connects to the device with. */
    private JsonElement updateDevicePassword(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        device.addProperty("deviceUsername", call.str("deviceUsername"));
        device.addProperty("devicePassword", AccountMethods.required(call, "devicePassword"));
        return new JsonObject();
    }

    private JsonElement verifyDevicePassword(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        checkDevicePassword(device, call.str("username"), call.str("password"));
        return new JsonObject();
    }

    /** The passwords come plain or encrypted as the app's settings page sends them (see credential). */
    private JsonElement modifyDevicePassword(Call call) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        String deviceId = CloudState.str(device, "deviceId");
        checkDevicePassword(device, call.str("username"), credential(call.str("oldPassword"), deviceId));
        device.addProperty("devicePassword", credential(AccountMethods.required(call, "newPassword"), deviceId));
        return new JsonObject();
    }

    /**
     * A device credential as the app encrypts it (AES/CBC/PKCS5Padding, key SHA-256 of the app's
     * cryptoKey setting and the device id, IV MD5 of the device id, Base64), decrypted with the key
     * the app's server settings name; a text that is no such ciphertext is taken as plain.
     */
    static String credential(String text, String deviceId) {
        try (java.io.InputStream in = new java.io.FileInputStream("src/main/assets/oem_config_server.properties")) {
            java.util.Properties settings = new java.util.Properties();
            settings.load(in);
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] salt = deviceId.getBytes(StandardCharsets.UTF_8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(sha.digest((settings.getProperty("cryptoKey", "") + deviceId).getBytes(StandardCharsets.UTF_8)), "AES"),
                    new javax.crypto.spec.IvParameterSpec(md5.digest(salt)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception | Error notEncrypted) {
            return text;
        }
    }

    private static void checkDevicePassword(JsonObject device, String username, String password) throws ApiError {
        String storedUser = CloudState.str(device, "deviceUsername");
        String stored = CloudState.str(device, "devicePassword");
        if (stored == null || !stored.equals(password) || (storedUser != null && username != null && !storedUser.equals(username))) {
            throw new ApiError(CloudServer.ERR_WRONG_PASSWORD, "wrong device user name or password");
        }
    }

    private static JsonObject deviceList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("deviceList", list);
        return data;
    }

    private static JsonObject lite(JsonObject device, boolean withAps) {
        JsonObject lite = new JsonObject();
        for (String field : new String[]{"deviceId", "bindId", "deviceModel", "deviceModelName", "catalog", "channelNum"}) {
            if (device.has(field)) {
                lite.add(field, device.get(field));
            }
        }
        lite.addProperty("deviceName", CloudState.str(device, "name"));
        JsonArray channels = new JsonArray();
        for (JsonElement e : CloudState.array(device, "channels")) {
            channels.add(pick(e.getAsJsonObject(), "channelId", "channelName", "deviceId"));
        }
        lite.add("channelLites", channels);
        JsonArray aps = new JsonArray();
        if (withAps) {
            for (JsonElement e : CloudState.array(device, "aps")) {
                aps.add(pick(e.getAsJsonObject(), "apId", "apName", "deviceId"));
            }
        }
        lite.add("apLites", aps);
        return lite;
    }

    /** The device as sent to the account: without owner and shares; channels and aps only those asked for (null: all). */
    private static JsonObject details(JsonObject device, JsonObject user, Set<String> channelIds, Set<String> apIds) {
        JsonObject copy = device.deepCopy();
        if ("share".equals(CloudState.relation(device, user))) {
            copy.addProperty("shareStatus", "share");
        }
        copy.remove("owner");
        copy.remove("shares");
        copy.remove("shareRights");
        copy.add("channels", only(CloudState.array(device, "channels"), "channelId", channelIds));
        // a shared device's channels are shared to the account too (a channel's page reads its own shareStatus)
        for (JsonElement channel : copy.has("shareStatus") ? copy.getAsJsonArray("channels") : new JsonArray()) {
            channel.getAsJsonObject().addProperty("shareStatus", "share");
        }
        copy.add("aps", only(CloudState.array(device, "aps"), "apId", apIds));
        return copy;
    }

    private static JsonArray only(JsonArray items, String idField, Set<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (ids == null || ids.isEmpty() || ids.contains(CloudState.str(e.getAsJsonObject(), idField))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** An accessory's linked channels, kept per hub and apId ({"linkages":[{linkDeviceId,linkChannelId,hasPreset}]}). */
    private JsonArray apLinkages(Call call) throws ApiError {
        String deviceId = CloudState.str(state.visibleDevice(state.requireUser(call), call.str("deviceId")), "deviceId");
        JsonObject kept = state.settings.computeIfAbsent(
                SettingMethods.key("ag.operate.ApLinkages", deviceId, call.str("apId"), null), k -> new JsonObject());
        if (!kept.has("linkages")) {
            kept.add("linkages", new JsonArray());
        }
        return kept.getAsJsonArray("linkages");
    }

    /** The networks a device sees: the seeded setting "transfer.wifi.Wifi" {enable, current, wifiList:[{SSID,auth,intensity,password}]}. */
    private JsonObject wifi(Call call) throws ApiError {
        String deviceId = CloudState.str(state.visibleDevice(state.requireUser(call), call.str("deviceId")), "deviceId");
        JsonObject networks = state.settings.get(SettingMethods.key("transfer.wifi.Wifi", deviceId, null, null));
        if (networks == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no Wi-Fi on " + deviceId);
        }
        return networks;
    }

    private static JsonObject network(JsonObject networks, String ssid) {
        for (JsonElement e : CloudState.array(networks, "wifiList")) {
            if (String.valueOf(ssid).equals(CloudState.str(e.getAsJsonObject(), "SSID"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many accessories link each asked channel of the account's devices, of at most MAX_CHANNEL_LINKAGES. */
    private JsonElement channelLinkCounts(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray counts = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "devices")) {
            JsonObject asked = e.getAsJsonObject();
            state.visibleDevice(user, CloudState.str(asked, "deviceId"));
            int num = 0;
            for (Map.Entry<String, JsonObject> kept : state.settings.entrySet()) {
                if (kept.getKey().startsWith("ag.operate.ApLinkages|")) {
                    for (JsonElement l : CloudState.array(kept.getValue(), "linkages")) {
                        if (linksTo(l.getAsJsonObject(), asked)) {
                            num++;
                        }
                    }
                }
            }
            JsonObject count = pick(asked, "deviceId", "channelId");
            count.addProperty("num", num);
            count.addProperty("maxNum", MAX_CHANNEL_LINKAGES);
            counts.add(count);
        }
        JsonObject data = new JsonObject();
        data.add("linkages", counts);
        return data;
    }

    /** Takes out the linkages to which's channel (see linksTo). */
    private static void removeLinkage(JsonArray linkages, JsonObject which) {
        for (int i = linkages.size() - 1; i >= 0; i--) {
            if (linksTo(linkages.get(i).getAsJsonObject(), which)) {
                linkages.remove(i);
            }
        }
    }

    /** Whether a linkage is to which's channel (linkDeviceId/linkChannelId, or deviceId/channelId). */
    private static boolean linksTo(JsonObject linkage, JsonObject which) {
        String deviceId = which.has("linkDeviceId") ? CloudState.str(which, "linkDeviceId") : CloudState.str(which, "deviceId");
        String channelId = which.has("linkChannelId") ? CloudState.str(which, "linkChannelId") : CloudState.str(which, "channelId");
        return String.valueOf(CloudState.str(linkage, "linkDeviceId")).equals(deviceId)
                && String.valueOf(CloudState.str(linkage, "linkChannelId")).equals(channelId);
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                out.add(field, from.get(field));
            }
        }
        return out;
    }

    private static Set<String> ids(JsonArray array) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : array) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonObject channel(JsonObject device, String channelId) throws ApiError {
        for (JsonElement e : CloudState.array(device, "channels")) {
            if (channelId.equals(CloudState.str(e.getAsJsonObject(), "channelId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no channel " + channelId);
    }

    // ---- alarm messages ----

    /** Messages of one channel (or AP) in [beginTime, endTime], ids below beginAlarmId and above endAlarmId (-1: open), newest first. */
    private JsonElement listMessages(Call call, String childField) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = state.visibleDevice(user, call.str("deviceId")).get("deviceId").getAsString();
        String child = call.str(childField);
        String begin = call.str("beginTime");
        String end = call.str("endTime");
        long below = CloudState.num(call.params, "beginAlarmId", -1);
        long above = CloudState.num(call.params, "endAlarmId", -1);
        long count = CloudState.num(call.params, "count", 0);
        JsonArray alarms = new JsonArray();
        for (JsonObject message : newestFirst(deviceId, childField, child)) {
            long id = CloudState.num(message, "alarmId", 0);
            if ((below > 0 && id >= below) || (above > 0 && id <= above) || !inTime(message, begin, end)) {
                continue;
            }
            if (count > 0 && alarms.size() >= count) {
                break;
            }
            alarms.add(asSent(message));
            readUpTo.merge(readKey(user, deviceId, childField, child), id, Math::max);
        }
        JsonObject data = new JsonObject();
        data.add("alarms", alarms);
        return data;
    }

    /** The number of these alarms above the newest one the account has listed (listing reads them). */
    private long unread(JsonObject user, List<JsonObject> alarms, String deviceId, String childField, String child) {
        long read = readUpTo.getOrDefault(readKey(user, deviceId, childField, child), 0L);
        return alarms.stream().filter(m -> CloudState.num(m, "alarmId", 0) > read).count();
    }

    private static String readKey(JsonObject user, String deviceId, String childField, String child) {
        return CloudState.str(user, "account") + "|" + deviceId + "|" + childField + "|" + child;
    }

    private JsonElement messageById(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = state.visibleDevice(user, call.str("deviceId")).get("deviceId").getAsString();
        long alarmId = CloudState.num(call.params, "alarmId", -1);
        for (JsonObject message : state.messages) {
            if (deviceId.equals(CloudState.str(message, "deviceId")) && CloudState.num(message, "alarmId", 0) == alarmId) {
                JsonObject data = new JsonObject();
                data.add("alarm", asSent(message));
                return data;
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no alarm message " + alarmId);
    }

    private JsonElement deleteMessages(Call call, String childField) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = state.visibleDevice(user, call.str("deviceId")).get("deviceId").getAsString();
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement e : CloudState.array(call.params, "alarmIds")) {
            ids.add(e.getAsLong());
        }
        for (Iterator<JsonObject> it = state.messages.iterator(); it.hasNext(); ) {
            JsonObject message = it.next();
            if (deviceId.equals(CloudState.str(message, "deviceId")) && ids.contains(CloudState.num(message, "alarmId", 0))) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    private JsonElement deleteMessagesByTime(Call call, String childField) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = state.visibleDevice(user, call.str("deviceId")).get("deviceId").getAsString();
        String child = call.str(childField);
        String begin = call.str("beginTime");
        String end = call.str("endTime");
        state.messages.removeAll(filter(deviceId, childField, child, begin, end));
        return new JsonObject();
    }

    /** {"alarmList":[{deviceId, chnAlarms:[{channelId,channelName,alarms}], apAlarms:[{apId,apName,apType,alarms}]}]} */
    private JsonElement messagesPerChild(Call call, int perChild) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray alarmList = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "deviceList")) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject device = state.visibleDevice(user, CloudState.str(asked, "deviceId"));
            String deviceId = CloudState.str(device, "deviceId");
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceId", deviceId);
            JsonArray chnAlarms = new JsonArray();
            for (String channelId : ids(CloudState.array(asked, "channelIds"))) {
                List<JsonObject> alarms = newestFirst(deviceId, "channelId", channelId);
                if ("-1".equals(channelId) && alarms.isEmpty()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("channelId", channelId);
                item.addProperty("channelName", "-1".equals(channelId) ? CloudState.str(device, "name")
                        : childName(device, "channels", "channelId", channelId, "channelName"));
                item.add("alarms", first(alarms, perChild));
                item.addProperty("unreadCount", unread(user, alarms, deviceId, "channelId", channelId));
                chnAlarms.add(item);
            }
            JsonArray apAlarms = new JsonArray();
            for (String apId : ids(CloudState.array(asked, "apIds"))) {
                JsonObject item = new JsonObject();
                item.addProperty("apId", apId);
                item.addProperty("apName", childName(device, "aps", "apId", apId, "apName"));
                item.addProperty("apType", childName(device, "aps", "apId", apId, "apType"));
                List<JsonObject> alarms = newestFirst(deviceId, "apId", apId);
                item.add("alarms", first(alarms, perChild));
                item.addProperty("unreadCount", unread(user, alarms, deviceId, "apId", apId));
                apAlarms.add(item);
            }
            entry.add("chnAlarms", chnAlarms);
            entry.add("apAlarms", apAlarms);
            alarmList.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("alarmList", alarmList);
        return data;
    }

    /** The messages taken on an alarm of the device (and of the channel or AP asked for). */
    private JsonElement linkedMessages(Call call, String childField) throws ApiError {
        JsonObject user = state.requireUser(call);
        String deviceId = state.visibleDevice(user, call.str("deviceId")).get("deviceId").getAsString();
        String child = call.str(childField);
        long alarmId = CloudState.num(call.params, "alarmId", -1);
        boolean found = false;
        for (JsonObject message : filter(deviceId, childField, "-1".equals(child) ? null : child, null, null)) {
            found |= CloudState.num(message, "alarmId", 0) == alarmId;
        }
        if (!found) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no alarm message " + alarmId);
        }
        List<JsonObject> linked = new ArrayList<>();
        for (JsonObject message : state.messages) {
            JsonObject device = state.devices.get(CloudState.str(message, "deviceId"));
            if (CloudState.num(message, "linkedAlarmId", -1) == alarmId && device != null && CloudState.relation(device, user) != null) {
                linked.add(message);
            }
        }
        linked.sort((a, b) -> Long.compare(CloudState.num(a, "alarmId", 0), CloudState.num(b, "alarmId", 0)));
        JsonArray linkages = new JsonArray();
        for (JsonObject message : linked) {
            JsonObject sent = asSent(message);
            String channelId = CloudState.str(message, "channelId");
            if (channelId != null) {
                sent.addProperty("name", childName(state.devices.get(CloudState.str(message, "deviceId")), "channels", "channelId",
                        channelId, "channelName"));
            }
            linkages.add(sent);
        }
        JsonObject data = new JsonObject();
        data.add("linkages", linkages);
        return data;
    }

    private static String childName(JsonObject device, String list, String idField, String id, String field) {
        for (JsonElement e : CloudState.array(device, list)) {
            if (id.equals(CloudState.str(e.getAsJsonObject(), idField))) {
                return CloudState.str(e.getAsJsonObject(), field);
            }
        }
        return null;
    }

    private JsonArray first(List<JsonObject> messages, int n) {
        JsonArray out = new JsonArray();
        for (JsonObject message : messages) {
            if (out.size() >= n) {
                break;
            }
            out.add(asSent(message));
        }
        return out;
    }

    /**
     * A stored message as the app's alarm message entity reads it: besides the stored fields, "id"
     * (the alarmId), "childId" (the channelId or apId), "alarmMessageType" (the type),
     * "picurlArray" (the picUrl list), "time" in milliseconds since the epoch (this machine's zone) and
     * "timeStr", the time as stored; "linkage" true when messages were taken on it.
     */
    JsonObject asSent(JsonObject message) {
        JsonObject sent = message.deepCopy();
        for (JsonObject other : state.messages) {
            if (CloudState.num(other, "linkedAlarmId", -1) == CloudState.num(message, "alarmId", 0)) {
                sent.addProperty("linkage", true);
            }
        }
        sent.add("id", message.get("alarmId"));
        String child = CloudState.str(message, "channelId") != null ? CloudState.str(message, "channelId") : CloudState.str(message, "apId");
        sent.addProperty("childId", child);
        sent.addProperty("alarmMessageType", CloudState.str(message, "type"));
        if (message.has("picUrl")) {
            sent.add("picurlArray", message.get("picUrl").deepCopy());
        }
        String time = CloudState.str(message, "time");
        sent.remove("time");
        if (time != null && time.matches(TIME_PATTERN)) {
            LocalDateTime local = LocalDateTime.of(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(5, 7)),
                    Integer.parseInt(time.substring(8, 10)), Integer.parseInt(time.substring(11, 13)),
                    Integer.parseInt(time.substring(14, 16)), Integer.parseInt(time.substring(17, 19)));
            sent.addProperty("time", local.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            sent.addProperty("timeStr", time);
        }
        return sent;
    }

    private List<JsonObject> newestFirst(String deviceId, String childField, String child) {
        List<JsonObject> found = filter(deviceId, childField, child, null, null);
        found.sort((a, b) -> Long.compare(CloudState.num(b, "alarmId", 0), CloudState.num(a, "alarmId", 0)));
        return found;
    }

    private List<JsonObject> filter(String deviceId, String childField, String child, String begin, String end) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : state.messages) {
            if (deviceId.equals(CloudState.str(message, "deviceId"))
                    && (child == null || child.isEmpty() || child.equals(CloudState.str(message, childField)))
                    && inTime(message, begin, end)) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Times "yyyy-MM-dd HH:mm:ss" compare as text; a bound in the app's server form
     * ("yyyyMMdd'T'HHmmss'Z'", this machine's zone as the app writes it) is read as that time; a
     * bound in another form does not filter.
     */
    private static boolean inTime(JsonObject message, String begin, String end) {
        begin = fromServerTime(begin);
        end = fromServerTime(end);
        String time = CloudState.str(message, "time");
        if (time == null || !time.matches(TIME_PATTERN)) {
            return true;
        }
        return (begin == null || !begin.matches(TIME_PATTERN) || time.compareTo(begin) >= 0)
                && (end == null || !end.matches(TIME_PATTERN) || time.compareTo(end) <= 0);
    }

    private static String fromServerTime(String bound) {
        return bound != null && bound.matches("\\d{8}T\\d{6}Z") ? bound.substring(0, 4) + "-" + bound.substring(4, 6) + "-"
                + bound.substring(6, 8) + " " + bound.substring(9, 11) + ":" + bound.substring(11, 13) + ":" + bound.substring(13, 15) : bound;
    }
}
