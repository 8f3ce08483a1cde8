/*
 * Converts cloud replies into the app's entity objects with one shared Gson instance. Every public
 * method first turns its input into a JSON tree through tree(), which unwraps a whole response to
 * its data member, then either maps that tree onto one entity (map), maps the first array found in
 * it item by item (mapList with firstArray), or walks the JSON by hand where the reply's shape
 * differs from the entity. isOn gives the switch readings for the alarm-input and enable
 * conversions. Apart from the Gson instance no state is held, so the methods can be called in any
 * order.
 */
package app.device.api;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.telberen.client.TelberenResponse;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the cloud replies into the app's entities. The reply's data object is read as JSON (from
 * the reply text when a whole Response is given, else from the request class's data fields) and
 * its fields are matched to the entity's fields by name. Where the entity is a list, the data's
 * first array is read, item by item.
 */
public final class ResponseConverter {

    /**
     * Shared by every conversion here and by CoverParam.toCruiseChannels; a default Gson matches
     * JSON members to fields of the same name and leaves fields without a matching member at their
     * default values.
     */
    static final Gson GSON = new Gson();

    private ResponseConverter() {
    }

    /**
     * The data object of a reply: the "data" member of the reply text for a whole Response, the
     * element itself for JSON, else the fields of the given data object.
     */
    static JsonElement tree(Object source) {
        // A null source yields an empty object, so map() returns an entity with default fields
        // rather than null and mapList() returns an empty list.
        if (source == null) {
            return new JsonObject();
        }
        // JSON is passed through unchanged, which lets callers feed a sub-tree, such as one
        // channel's cruiseConfig array, back into map or mapList.
        if (source instanceof JsonElement) {
            return (JsonElement) source;
        }
        if (source instanceof TelberenResponse) {
            // A non-empty body must be JSON, since parseString throws on malformed text; when it
            // is an object with a data member, that member is returned as is, even when it is JSON
            // null.
            String body = ((TelberenResponse) source).getBody();
            if (!TextUtils.isEmpty(body)) {
                JsonElement root = JsonParser.parseString(body);
                if (root.isJsonObject() && root.getAsJsonObject().has("data")) {
                    return root.getAsJsonObject().get("data");
                }
            }
            // Fallback for an empty body or one without a data member: the public field named
            // data, serialized back to a tree; a missing or null field gives an empty object.
            Object data = dataField(source);
            return data != null ? GSON.toJsonTree(data) : new JsonObject();
        }
        // Any other object, such as a request's reply data class, is serialized field by field.
        return GSON.toJsonTree(source);
    }

    private static Object dataField(Object response) {
        try {
            // getField finds only public fields, inherited ones included; a missing field raises
            // NoSuchFieldException, which the catch turns into null.
            Field field = response.getClass().getField("data");
            return field.get(response);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The first array in the data: the data itself, or its first member that is an array. */
    static JsonArray firstArray(JsonElement element) {
        // Null or JSON null gives an empty array, so list conversions return an empty list.
        if (element == null || element.isJsonNull()) {
            return new JsonArray();
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        if (element.isJsonObject()) {
            // Members are scanned in the object's member order, which for parsed text is the
            // reply's order; for {"count":2,"list":[...],"ids":[...]} the list array is chosen.
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    return entry.getValue().getAsJsonArray();
                }
            }
        }
        // A primitive, or an object with no array member, also gives an empty array.
        return new JsonArray();
    }

    static <T> T map(Object source, Class<T> type) {
        return GSON.fromJson(tree(source), type);
    }

    static <T> List<T> mapList(Object source, Class<T> itemType) {
        List<T> result = new ArrayList<>();
        for (JsonElement item : firstArray(tree(source))) {
            // A JSON null item maps to a null entry; items keep their array order.
            result.add(GSON.fromJson(item, itemType));
        }
        return result;
    }

    /** Whether a JSON value says "on": true, "on", "true", "enable" or a non-zero number. */
    static boolean isOn(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        // getAsInt truncates, so 0.5 reads as off and 2 as on.
        if (primitive.isNumber()) {
            return primitive.getAsInt() != 0;
        }
        // Text is compared ignoring case: "ON" and "Enable" are on, while "1" or "0" written as
        // quoted text are off, because a quoted value is not a JSON number.
        String text = primitive.getAsString();
        return "on".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "enable".equalsIgnoreCase(text);
    }

    // Generic conversions, to the type the caller names.

    @SuppressWarnings("unchecked")
    public static <T> T convert(Object data, Type type) {
        // type may be generic, e.g. a TypeToken's List type; the unchecked cast relies on the
        // caller's type matching T.
        return (T) GSON.fromJson(tree(data), type);
    }

    /**
     * Same as convert.
     */
    public static <T> T fromJson(Object data, Type type) {
        return convert(data, type);
    }

    // Devices and groups.

    public static DHDevice toDevice(Object data) {
        return map(data, DHDevice.class);
    }

    /**
     * Same mapping as CoverParam.toDeviceList.
     */
    public static List<DHDevice> toDeviceList(Object data) {
        return mapList(data, DHDevice.class);
    }

    public static List<DHGroupDeviceLite> toGroupDeviceList(Object data, long groupId) {
        // groupId is not read from the reply; every item gets the caller's id after mapping.
        List<DHGroupDeviceLite> lites = mapList(data, DHGroupDeviceLite.class);
        for (DHGroupDeviceLite lite : lites) {
            lite.setGroupId(groupId);
        }
        return lites;
    }

    public static List<GroupChannelInfo> toGroupChannelList(Object data) {
        return mapList(data, GroupChannelInfo.class);
    }

    public static DeviceAddInfo convertDeviceAddInfo(Object data) {
        return map(data, DeviceAddInfo.class);
    }

    /** The type configuration of one device model, as the data holds it. */
    /** The reply holds the models by type under "deviceTypeConfigs", which DeviceTypeInfo keeps as modelMap. */
    public static DeviceTypeInfo convertDeviceTypeInfo(Object data, String deviceModel) {
        JsonElement reply = tree(data);
        JsonObject models = new JsonObject();
        // Only deviceTypeConfigs is carried over, and any other reply members are dropped; when it
        // is absent, or the data is not an object, the result is a DeviceTypeInfo with default
        // fields.
        if (reply.isJsonObject() && reply.getAsJsonObject().has("deviceTypeConfigs")) {
            models.add("modelMap", reply.getAsJsonObject().get("deviceTypeConfigs"));
        }
        return map(models, DeviceTypeInfo.class);
    }

    /**
     * Same as convertDeviceTypeInfo.
     */
    public static DeviceTypeInfo toDeviceTypeInfo(Object data, String deviceModel) {
        return convertDeviceTypeInfo(data, deviceModel);
    }

    public static DevIntroductionInfo convertIntroductionInfo(Object data) {
        return map(data, DevIntroductionInfo.class);
    }

    public static DeviceShareInfo toDeviceShareInfo(Object data) {
        return map(data, DeviceShareInfo.class);
    }

    public static AbilityStatusInfo toAbilityStatusInfo(Object request, Object response) {
        return map(response, AbilityStatusInfo.class);
    }

    /** Channel number to "alarm input on", from the data's list of channels. */
    public static SparseBooleanArray toAlarmInAbilityStates(Object data) {
        SparseBooleanArray states = new SparseBooleanArray();
        // Items that are not objects are skipped; each object is scanned member by member in
        // member order.
        for (JsonElement item : firstArray(tree(data))) {
            if (!item.isJsonObject()) {
                continue;
            }
            Integer channel = null;
            boolean on = false;
            for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                String key = entry.getKey().toLowerCase();
                // The first member whose lowercased name contains "channel" but neither "name" nor
                // "enable" gives the channel; any member containing "enable" sets the switch, the
                // last one winning. For {"channelId":"2","channelName":"x","enable":"on"} the
                // result holds 2 → true, and a "channelEnable" member would go to the switch
                // branch.
                if (channel == null && key.contains("channel") && !key.contains("name") && !key.contains("enable")
                        && value.isJsonPrimitive()) {
                    // The value must be an integer, as a number or as numeric text; anything else
                    // makes parseInt throw NumberFormatException.
                    channel = Integer.parseInt(value.getAsString());
                } else if (key.contains("enable") && value.isJsonPrimitive()) {
                    on = isOn(value);
                }
            }
            // Items with no channel member are dropped; a channel seen twice keeps the later
            // item's state.
            if (channel != null) {
                states.put(channel, on);
            }
        }
        return states;
    }

    // Device state.

    public static DeviceEletricInfo toElectricInfo(Object data) {
        return map(data, DeviceEletricInfo.class);
    }

    public static DHDevice.Distance toDistance(Object data) {
        return map(data, DHDevice.Distance.class);
    }

    public static List<GearInfo> toGearInfoList(Object data) {
        return mapList(data, GearInfo.class);
    }

    public static HoverAlarmInfo toHoverAlarmInfo(Object response) {
        return map(response, HoverAlarmInfo.class);
    }

    /** The radius and each area's switch ("on"/"off" by index), as PirRadiusSet sends them. */
    public static PIRAreaInfo toPirAreaInfo(Object response) {
        // Read as the PIR radius reply's own data type, then rebuilt as PIRAreaInfo.
        PirRadiusGet.ResponseData data = map(response, PirRadiusGet.ResponseData.class);
        SparseBooleanArray states = new SparseBooleanArray();
        for (PirRadiusGet.ResponseData.ShapedEnableElement area : data.shapedEnable) {
            // Unlike isOn, this match is exact and case-sensitive: only "on" sets an area on; an
            // index given twice keeps the later value.
            states.put(area.index, "on".equals(area.enable));
        }
        PIRAreaInfo info = new PIRAreaInfo();
        info.setBoolArray(states);
        info.setRadius(data.radius);
        return info;
    }

    public static ResponseMapInfo toLightTimeInfo(Object data) {
        return map(data, ResponseMapInfo.class);
    }

    public static ResponseMapInfo toSearchLightModeInfo(Object data) {
        return map(data, ResponseMapInfo.class);
    }

    public static SirenDurationInfo toSirenDuration(Object data) {
        return map(data, SirenDurationInfo.class);
    }

    public static TimeSettingInfo toTimeSettingInfo(Object data) {
        return map(data, TimeSettingInfo.class);
    }

    public static SecretKeyInfo toSecretKeyInfo(String deviceId, String keyType, Object response) {
        return map(response, SecretKeyInfo.class);
    }

    public static List<ZoomFocusInfo> convertZoomFocus(String deviceId, Object data) {
        return mapList(data, ZoomFocusInfo.class);
    }

    /** The channels as CruiseConfig sends them: each {channelId, cruiseConfig: [...]}; the first one's list. */
    public static List<CruiseConfig> toCruiseConfigs(Object data) {
        // Reads the shape CoverParam.toCruiseChannels writes:
        // [{"channelId":"0","cruiseConfig":[...]}] gives that first channel's configs.
        JsonArray channels = firstArray(tree(data));
        // Only the first channel counts; any further channels are ignored.
        if (channels.size() > 0 && channels.get(0).isJsonObject() && channels.get(0).getAsJsonObject().has("cruiseConfig")) {
            return mapList(channels.get(0).getAsJsonObject().get("cruiseConfig"), CruiseConfig.class);
        }
        // Without a cruiseConfig member, the first array in the data is read directly as the
        // configs.
        return mapList(data, CruiseConfig.class);
    }

    /** Whether the data's switch is on. */
    public static boolean parseEnable(Object response) {
        // The first member, in member order, whose lowercased name contains "enable" and holds a
        // primitive decides, e.g. {"motionEnable":"on"} gives true.
        JsonElement data = tree(response);
        if (data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                if (entry.getKey().toLowerCase().contains("enable") && entry.getValue().isJsonPrimitive()) {
                    return isOn(entry.getValue());
                }
            }
        }
        // A bare primitive reply is read whole; an object without such a member gives false, since
        // isOn is false for objects.
        return isOn(data);
    }

    // Wi-Fi.

    public static WifiStateInfo toWifiState(Object data) {
        JsonArray states = firstArray(tree(data));
        // The first item of the first array is used; an empty or missing array falls back to
        // mapping the whole data object.
        return states.size() > 0 ? GSON.fromJson(states.get(0), WifiStateInfo.class) : map(data, WifiStateInfo.class);
    }

    public static List<WifiStateInfo> toWifiStates(Object data) {
        return mapList(data, WifiStateInfo.class);
    }

    public static CurWifiInfo toCurWifiInfo(Object response) {
        return map(response, CurWifiInfo.class);
    }

    public static WifiConfig toWifiConfig(Object response) {
        return map(response, WifiConfig.class);
    }

    // Records.

    /** A bitmap string such as "0110...": one day (or hour) per character, '1' when records exist. */
    public static boolean[] toBooleanArray(String bitmap) {
        // Null gives an empty array, as does an empty string.
        if (bitmap == null) {
            return new boolean[0];
        }
        boolean[] result = new boolean[bitmap.length()];
        for (int i = 0; i < bitmap.length(); i++) {
            // One entry per character, e.g. "0110" gives false, true, true, false; any character
            // other than '1' counts as false.
            result[i] = bitmap.charAt(i) == '1';
        }
        return result;
    }

    /**
     * Same as toBooleanArray.
     */
    public static boolean[] toRecordBitmap(String bitmap) {
        return toBooleanArray(bitmap);
    }

    /** The records of a query; each one carries the query's device and channel. */
    public static List<RecordInfo> convertRecords(Object records, RecordQuery query) {
        // query must be non-null; its channel index is stored as text, e.g. 0 becomes "0".
        List<RecordInfo> list = mapList(records, RecordInfo.class);
        for (RecordInfo record : list) {
            record.setDeviceSnCode(query.getDeviceSn());
            record.setChannelIndex(String.valueOf(query.getChannelIndex()));
        }
        return list;
    }

    /**
     * Same as convertRecords.
     */
    public static List<RecordInfo> toRecordInfoList(Object records, RecordQuery query) {
        return convertRecords(records, query);
    }

    public static RecordInfo toRecordInfo(Object response, String deviceId, String channelId) {
        RecordInfo record = map(response, RecordInfo.class);
        // map returns null when the data is JSON null, e.g. a reply whose data member is null, so
        // the ids are set only on a mapped record.
        if (record != null) {
            record.setDeviceSnCode(deviceId);
            record.setChannelIndex(channelId);
        }
        return record;
    }

    /**
     * A time plan's slices by channel (record or alarm plan): each channel's rules (period,
     * beginTime, endTime, as LocalRecordPlanSet and AlarmPlanSet write them), keyed by its channel
     * number.
     */
    public static SparseArray<List<TimeSlice>> toTimeSliceArray(Object response) {
        SparseArray<List<TimeSlice>> result = new SparseArray<>();
        // Each item must be an object with a channelId that is a number or numeric text; e.g.
        // [{"channelId":1,"rules":[...]}] gives key 1, and a repeated channelId keeps the later
        // rules.
        for (JsonElement channel : firstArray(tree(response))) {
            JsonObject item = channel.getAsJsonObject();
            // A missing or null rules member reaches mapList as null or JSON null and gives an
            // empty list for that channel.
            result.put(item.get("channelId").getAsInt(), mapList(item.get("rules"), TimeSlice.class));
        }
        return result;
    }

    public static List<CloudStorageInfo> toCloudStorageInfos(Object data) {
        return mapList(data, CloudStorageInfo.class);
    }

    // Messages.

    public static UniAlarmMessageInfo toAlarmMessageInfo(Object response) {
        JsonElement data = tree(response);
        // When the data wraps the alarm in an alarm member, only that member is read; otherwise
        // the data itself is the alarm.
        if (data.isJsonObject() && data.getAsJsonObject().has("alarm")) {
            return GSON.fromJson(data.getAsJsonObject().get("alarm"), UniAlarmMessageInfo.class);
        }
        return GSON.fromJson(data, UniAlarmMessageInfo.class);
    }

    /**
     * Same mapping as toAlarmMessages.
     */
    public static List<UniAlarmMessageInfo> toAlarmMessageList(Object response) {
        return mapList(response, UniAlarmMessageInfo.class);
    }

    public static List<UniAlarmMessageInfo> toAlarmMessages(Object response) {
        return mapList(response, UniAlarmMessageInfo.class);
    }

    /**
     * Alarms by device id: every channel's and accessory's alarms of one device go in one list.
     */
    public static Map<String, List<UniAlarmMessageInfo>> toAlarmMessageMap(Object response) {
        Map<String, List<UniAlarmMessageInfo>> result = new HashMap<>();
        // Items that are not objects are skipped; each device object becomes one map entry.
        for (JsonElement device : firstArray(tree(response))) {
            if (!device.isJsonObject()) {
                continue;
            }
            JsonObject object = device.getAsJsonObject();
            // A device without deviceId is keyed by the empty string; a later device with the same
            // key replaces the earlier list.
            String deviceId = object.has("deviceId") ? object.get("deviceId").getAsString() : "";
            List<UniAlarmMessageInfo> alarms = new ArrayList<>();
            // Every array-valued member of the device is walked, so channel and accessory lists
            // both feed the same alarm list.
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (!entry.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement child : entry.getValue().getAsJsonArray()) {
                    // A child object contributes its first array member, its own alarm list; a
                    // child that is itself an array is used directly; a primitive contributes
                    // nothing.
                    for (JsonElement alarm : firstArray(child)) {
                        alarms.add(GSON.fromJson(alarm, UniAlarmMessageInfo.class));
                    }
                }
            }
            result.put(deviceId, alarms);
        }
        return result;
    }

    /**
     * The latest alarm of each channel and accessory: the reply's alarmList holds per device
     * "chnAlarms" (channelId, channelName, alarms, unreadCount) and "apAlarms" (apId, apName, apType,
     * alarms, unreadCount); each child becomes one entry, filled from its first alarm.
     */
    public static List<UniChannelLatestMessageInfo> toChannelLatestMessages(Object response) {
        List<UniChannelLatestMessageInfo> result = new ArrayList<>();
        for (JsonElement device : firstArray(tree(response))) {
            if (device.isJsonObject()) {
                // For each device, channel entries are added before accessory entries; items that
                // are not objects are skipped.
                addLatest(result, device.getAsJsonObject(), "chnAlarms", "channel", UniChannelLatestMessageInfo.ChildType.Channel);
                addLatest(result, device.getAsJsonObject(), "apAlarms", "ap", UniChannelLatestMessageInfo.ChildType.Ap);
            }
        }
        return result;
    }

    private static void addLatest(List<UniChannelLatestMessageInfo> result, JsonObject device, String listName, String prefix,
                                  UniChannelLatestMessageInfo.ChildType childType) {
        // A device without this list, or with a non-array value, adds nothing.
        JsonElement children = device.get(listName);
        if (children == null || !children.isJsonArray()) {
            return;
        }
        for (JsonElement child : children.getAsJsonArray()) {
            // Each child must be a JSON object; getAsJsonObject throws otherwise.
            JsonObject object = child.getAsJsonObject();
            JsonArray alarms = object.has("alarms") && object.get("alarms").isJsonArray() ? object.getAsJsonArray("alarms") : new JsonArray();
            // Fields come from the first alarm only; a child with no alarms still yields an entry,
            // with default fields.
            UniChannelLatestMessageInfo info = alarms.size() > 0
                    ? GSON.fromJson(alarms.get(0), UniChannelLatestMessageInfo.class) : new UniChannelLatestMessageInfo();
            info.setDeviceId(device.has("deviceId") ? device.get("deviceId").getAsString() : "");
            // prefix builds the member names: "channel" reads channelId and channelName, "ap"
            // reads apId and apName; a missing id becomes the empty string.
            info.setChildId(object.has(prefix + "Id") ? object.get(prefix + "Id").getAsString() : "");
            // Stored as the enum's ordinal, so reordering ChildType changes the stored values.
            info.setChildType(childType.ordinal());
            // The name, apType and unreadCount members overwrite the values taken from the alarm
            // only when they are present; apType is checked for both child types.
            if (object.has(prefix + "Name") && !object.get(prefix + "Name").isJsonNull()) {
                info.setName(object.get(prefix + "Name").getAsString());
            }
            if (object.has("apType") && !object.get("apType").isJsonNull()) {
                info.setApType(object.get("apType").getAsString());
            }
            if (object.has("unreadCount")) {
                info.setUnReadCount(object.get("unreadCount").getAsInt());
            }
            result.add(info);
        }
    }

    public static List<UniLinkageMessageInfo> toApLinkageMessages(Object response) {
        // Reads the first array in the data as linkage messages, the same mapping as
        // toDeviceLinkageMessages.
        return mapList(response, UniLinkageMessageInfo.class);
    }

    public static List<UniLinkageMessageInfo> toDeviceLinkageMessages(Object response) {
        return mapList(response, UniLinkageMessageInfo.class);
    }

    public static List<UniSystemMessageInfo> convertSystemMessages(Object response) {
        return mapList(response, UniSystemMessageInfo.class);
    }

    public static List<UniUserPushMessageInfo> toPushMessageList(Object response) {
        return mapList(response, UniUserPushMessageInfo.class);
    }

    /** The latest push center message of each message type, by type. */
    public static HashMap<String, UniPushCenterMessageInfo> toPushCenterMessages(Object response) {
        HashMap<String, UniPushCenterMessageInfo> result = new HashMap<>();
        JsonElement data = tree(response);
        // When the data holds an array, its items are keyed one by one; an empty array falls
        // through to the object branch below.
        JsonArray array = firstArray(data);
        if (array.size() > 0) {
            for (JsonElement item : array) {
                // An item without msgType is keyed by the map's current size, e.g. "2" when two
                // entries are held; a repeated key keeps the later item.
                String type = item.isJsonObject() && item.getAsJsonObject().has("msgType")
                        ? item.getAsJsonObject().get("msgType").getAsString() : String.valueOf(result.size());
                result.put(type, GSON.fromJson(item, UniPushCenterMessageInfo.class));
            }
        } else if (data.isJsonObject()) {
            // Each object-valued member is taken as one type's message, keyed by its member name;
            // other members are skipped.
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    result.put(entry.getKey(), GSON.fromJson(entry.getValue(), UniPushCenterMessageInfo.class));
                }
            }
        }
        return result;
    }

    public static List<CallRecordInfo> toCallRecords(Object response) {
        return mapList(response, CallRecordInfo.class);
    }

    public static List<UnlockRecordInfo> toUnlockRecords(Object response) {
        return mapList(response, UnlockRecordInfo.class);
    }

    public static List<com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo> toApUnlockRecords(Object response) {
        return mapList(response, com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo.class);
    }

    public static List<com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo> toApSnapKeys(Object response) {
        return mapList(response, com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo.class);
    }

    public static com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo toApSnapKey(Object response) {
        return map(response, com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo.class);
    }

    // Account and app.

    /** The account's reply names the nickname and the avatar as the Login reply does. */
    public static UniUserInfo toUserInfo(Object response) {
        // Fields are mapped by name first, then the reply's nickname, avatarUrl and avatarMD5,
        // whose names differ from the entity's, are copied in; this relies on getUserIcon
        // returning an existing icon.
        UniUserInfo info = map(response, UniUserInfo.class);
        JsonElement data = tree(response);
        if (data.isJsonObject()) {
            JsonObject reply = data.getAsJsonObject();
            if (reply.has("nickname")) {
                // Each copy runs only when its member is present, so a missing member keeps the
                // value from the field mapping.
                info.setNickName(reply.get("nickname").getAsString());
            }
            if (reply.has("avatarUrl")) {
                info.getUserIcon().avatarUrl = reply.get("avatarUrl").getAsString();
            }
            if (reply.has("avatarMD5")) {
                info.getUserIcon().avatarMD5 = reply.get("avatarMD5").getAsString();
            }
        }
        return info;
    }

    /**
     * Plain field mapping, without the nickname and avatar copy that toUserInfo adds.
     */
    public static UniUserInfo toUniUserInfo(Object response) {
        return map(response, UniUserInfo.class);
    }

    public static UniLoginInfo toLoginInfo(Object response) {
        return map(response, UniLoginInfo.class);
    }

    public static UniImageValidCodeInfo toImageValidCodeInfo(Object response) {
        return map(response, UniImageValidCodeInfo.class);
    }

    public static AppVersionInfo toAppVersionInfo(Object data) {
        return map(data, AppVersionInfo.class);
    }

    public static List<ServerInfo> toServerInfoList(Object data) {
        return mapList(data, ServerInfo.class);
    }

    public static List<StartUpAdvertiseInfo> toStartUpAdverts(Object response) {
        // Like the other list conversions, only the first array in the data is read, in order.
        return mapList(response, StartUpAdvertiseInfo.class);
    }

    public static GeofencePresetInfo toGeofencePresetInfo(Object data) {
        return map(data, GeofencePresetInfo.class);
    }
}
