/*
 * Stand-in for the cloud server: every method without a handler of its own, answered from one
 * generic store. A method "group.Name" is read by its verb:
 *   read   Get..., Query..., TransferGet..., ...Get, ...Query
 *   write  Set..., Update..., Modify..., Create..., Add..., TransferSet..., ...Set, ...Config, ...Modify, ...Update, ...Add
 *   delete Delete..., Del..., ...Delete, ...Del
 *   action Start..., Stop..., Execute..., Call..., Open..., Turn..., Implement..., Restart..., Post...,
 *          Operate..., ...Excute, ...Operate, ...Notify, ...Format, ...Ring, ...Move, Wakeup
 * (a trailing "ByDay"/"ByWeek" is dropped first); any other name is an unknown method. What is
 * left of the name is the family, "group.Stem" (a few stems that one device setting is read and
 * written under are joined: see ALIASES), so e.g. transfer.device.TimeFormatSet and
 * TimeFormatGet share "transfer.device.TimeFormat". The stored object's key is the family, the
 * device (or, without deviceId, the signed-in account, else GLOBAL), the channelId/apId/accessoryId
 * and a string "type". A write merges params.content (or the params but these key fields) into
 * the stored object and answers it; a read answers the stored object (a channel falls back to its
 * device, an account to GLOBAL), or a not-found error when nothing was stored; a delete removes it
 * (not-found error likewise);
 * an action on a device of the account is acknowledged with no data. The motion region is written
 * as one string of rows ("row,row,...", MotionDetectRegionSet) and read as a list of numbers
 * (MotionDetectParamGet): it is kept as the list. user.switches.SetEnable and
 * GetEnable keep one object per named switch. device.ability.AbilityEnableQuery/Config keep a
 * device's switches (see abilities). A device's device.time.TimeZone answer carries its
 * summerTimeMode: "week" for a device with WeekSummerTime, else "day"; a device without a stored
 * time zone answers the default one (UTC, without summer time).
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;

class SettingMethods {
    static final String GLOBAL = "*";

    private static final String READ = "read";
    private static final String WRITE = "write";
    private static final String DELETE = "delete";
    private static final String ACTION = "action";

    private static final String[][] PREFIXES = {
            {"TransferGet", READ}, {"Get", READ}, {"Query", READ},
            {"TransferSet", WRITE}, {"Set", WRITE}, {"Update", WRITE}, {"Modify", WRITE}, {"Create", WRITE}, {"Add", WRITE},
            {"Delete", DELETE}, {"Del", DELETE}};
    private static final String[][] SUFFIXES = {
            {"Get", READ}, {"Query", READ},
            {"Set", WRITE}, {"Config", WRITE}, {"Modify", WRITE}, {"Update", WRITE}, {"Add", WRITE},
            {"Delete", DELETE}, {"Del", DELETE},
            {"Excute", ACTION}, {"Operate", ACTION}, {"Notify", ACTION}, {"Format", ACTION}, {"Ring", ACTION},
            {"Move", ACTION}};
    private static final String[] ACTION_PREFIXES = {
            "Start", "Stop", "Execute", "Call", "Open", "Turn", "Implement", "Restart", "Post", "Operate"};
    /** Params that address the stored object rather than being part of it. */
    private static final String[] KEY_FIELDS = {"deviceId", "channelId", "apId", "accessoryId", "type", "url"};
    private static final String[] CHILD_FIELDS = {"channelId", "apId", "accessoryId"};
    private static final String MOTION_DETECT = "transfer.alarm.MotionDetect";
    private static final String ABILITY = "device.ability.AbilityEnable";
    private static final String TIME_ZONE = "device.time.TimeZone";
    /** The time zone of a device that has none stored: UTC, without summer time. */
    private static final JsonObject DEFAULT_TIME_ZONE = new JsonObject();
    /** Stems that one setting is read and written under. */
    private static final Map<String, String> ALIASES = new HashMap<>();

    static {
        ALIASES.put("transfer.alarm.MotionDetectParam", "transfer.alarm.MotionDetect");
        ALIASES.put("transfer.alarm.MotionDetectRegion", "transfer.alarm.MotionDetect");
        ALIASES.put("transfer.alarm.MotionDetectSensitive", "transfer.alarm.MotionDetect");
        ALIASES.put("transfer.alarm.MotionDetectStall", "transfer.alarm.MotionDetect");
        ALIASES.put("transfer.alarm.ChnAlarmPlan", "transfer.alarm.AlarmPlan");
        DEFAULT_TIME_ZONE.addProperty("timeZone", 0);
        DEFAULT_TIME_ZONE.addProperty("offset", "+00:00");
        DEFAULT_TIME_ZONE.addProperty("beginSunTime", "");
        DEFAULT_TIME_ZONE.addProperty("endSunTime", "");
    }

    private final CloudState state;

    SettingMethods(CloudState state) {
        this.state = state;
    }

    static String key(String family, String scope, String child, String type) {
        return family + "|" + scope + "|" + (child == null ? "" : child) + "|" + (type == null ? "" : type);
    }

    JsonElement handle(Call call) throws ApiError {
        if ("user.switches.SetEnable".equals(call.method)) {
            return setSwitches(call);
        }
        if ("user.switches.GetEnable".equals(call.method)) {
            return getSwitches(call);
        }
        if (call.method.startsWith(ABILITY)) {
            return abilities(call, call.method.endsWith("Config"));
        }
        String[] kind = classify(call.method);
        if (kind == null) {
            throw new ApiError(CloudServer.ERR_UNKNOWN_METHOD, "unknown method " + call.method);
        }
        String family = kind[1];
        String deviceId = call.str("deviceId");
        JsonObject user = state.user(call);
        String scope;
        if (deviceId != null && !deviceId.isEmpty()) {
            if (user == null) {
                throw new ApiError(CloudServer.ERR_NOT_SIGNED_IN, "not signed in");
            }
            scope = CloudState.str(state.visibleDevice(user, deviceId), "deviceId");
        } else if (user != null) {
            scope = CloudState.str(user, "account");
        } else if (READ.equals(kind[0])) {
            scope = GLOBAL;
        } else {
            throw new ApiError(CloudServer.ERR_NOT_SIGNED_IN, "not signed in");
        }
        String child = child(call.params);
        String type = call.params.has("type") && call.params.get("type").isJsonPrimitive() ? call.str("type") : null;
        switch (kind[0]) {
            case READ:
                JsonObject stored = state.settings.get(key(family, scope, child, type));
                if (stored == null && child != null) {
                    stored = state.settings.get(key(family, scope, null, type));
                }
                if (stored == null && (deviceId == null || deviceId.isEmpty())) {
                    stored = state.settings.get(key(family, GLOBAL, child, type));
                }
                if (stored == null && TIME_ZONE.equals(family) && deviceId != null && !deviceId.isEmpty()) {
                    stored = DEFAULT_TIME_ZONE;
                }
                if (stored == null) {
                    throw new ApiError(CloudServer.ERR_NOT_FOUND, "nothing stored for " + family);
                }
                JsonObject answer = stored.deepCopy();
                if (TIME_ZONE.equals(family) && deviceId != null && !deviceId.isEmpty() && stored != DEFAULT_TIME_ZONE) {
                    // A device keeps its summer time in the one form it supports: week rules with
                    // WeekSummerTime, else dates (the default zone has no summer time).
                    String ability = CloudState.str(state.visibleDevice(user, deviceId), "ability");
                    answer.addProperty("summerTimeMode", ability != null && ability.contains("WeekSummerTime") ? "week" : "day");
                }
                return answer;
            case WRITE:
                String key = key(family, scope, child, type);
                JsonObject target = state.settings.get(key);
                if (target == null) {
                    target = new JsonObject();
                    state.settings.put(key, target);
                }
                JsonElement content = call.params.get("content");
                JsonObject value = content != null && content.isJsonObject() ? content.getAsJsonObject() : withoutKeyFields(call.params);
                for (Map.Entry<String, JsonElement> e : value.entrySet()) {
                    target.add(e.getKey(), MOTION_DETECT.equals(family) && "region".equals(e.getKey())
                            ? regionRows(e.getValue()) : e.getValue().deepCopy());
                }
                return target.deepCopy();
            case DELETE:
                if (state.settings.remove(key(family, scope, child, type)) == null) {
                    throw new ApiError(CloudServer.ERR_NOT_FOUND, "nothing stored for " + family);
                }
                return new JsonObject();
            default:
                return new JsonObject();
        }
    }

    /**
     * device.ability.AbilityEnableQuery / AbilityEnableConfig: a device's switches, kept as one
     * "deviceMap" (type to "on"/"off"); answers {"deviceMap"} of the types asked, "off" for one never set.
     */
    private JsonElement abilities(Call call, boolean write) throws ApiError {
        JsonObject device = state.visibleDevice(state.requireUser(call), call.str("deviceId"));
        JsonObject stored = state.settings.computeIfAbsent(key(ABILITY, CloudState.str(device, "deviceId"), null, null), k -> new JsonObject());
        if (!stored.has("deviceMap")) {
            stored.add("deviceMap", new JsonObject());
        }
        JsonObject map = stored.getAsJsonObject("deviceMap");
        JsonObject answer = new JsonObject();
        for (JsonElement e : CloudState.array(call.params, "device")) {
            String type = CloudState.str(e.getAsJsonObject(), "type");
            if (write) {
                map.addProperty(type, CloudState.str(e.getAsJsonObject(), "enable"));
            }
            answer.addProperty(type, map.has(type) ? map.get(type).getAsString() : "off");
        }
        JsonObject data = new JsonObject();
        data.add("deviceMap", answer);
        return data;
    }

    /** {kind, family} of a method name, or null for an unknown method. */
    static String[] classify(String method) {
        int dot = method.lastIndexOf('.');
        if (dot <= 0) {
            return null;
        }
        String group = method.substring(0, dot);
        String name = method.substring(dot + 1);
        for (String tail : new String[]{"ByDay", "ByWeek"}) {
            if (name.endsWith(tail)) {
                name = name.substring(0, name.length() - tail.length());
            }
        }
        String kind = null;
        String stem = null;
        for (String[] prefix : PREFIXES) {
            if (startsWord(name, prefix[0])) {
                kind = prefix[1];
                stem = name.substring(prefix[0].length());
                break;
            }
        }
        if (kind == null) {
            for (String[] suffix : SUFFIXES) {
                if (name.endsWith(suffix[0]) && name.length() > suffix[0].length()) {
                    kind = suffix[1];
                    stem = name.substring(0, name.length() - suffix[0].length());
                    break;
                }
            }
        }
        if (kind == null) {
            for (String prefix : ACTION_PREFIXES) {
                if (startsWord(name, prefix)) {
                    kind = ACTION;
                    stem = name.substring(prefix.length());
                    break;
                }
            }
        }
        if (kind == null && name.equals("Wakeup")) {
            kind = ACTION;
            stem = name;
        }
        if (kind == null) {
            return null;
        }
        String family = group + "." + stem;
        return new String[]{kind, ALIASES.getOrDefault(family, family)};
    }

    /** A motion region sent as "row,row,..." (each row's bits as a number), kept as the list of rows. */
    private static JsonElement regionRows(JsonElement region) {
        if (!region.isJsonPrimitive()) {
            return region.deepCopy();
        }
        JsonArray rows = new JsonArray();
        for (String row : region.getAsString().split(",")) {
            if (!row.trim().isEmpty()) {
                rows.add(Long.parseLong(row.trim()));
            }
        }
        return rows;
    }

    private static boolean startsWord(String name, String prefix) {
        return name.length() > prefix.length() && name.startsWith(prefix) && Character.isUpperCase(name.charAt(prefix.length()));
    }

    private static String child(JsonObject params) {
        for (String field : CHILD_FIELDS) {
            String value = CloudState.str(params, field);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static JsonObject withoutKeyFields(JsonObject params) {
        JsonObject value = params.deepCopy();
        for (String field : KEY_FIELDS) {
            value.remove(field);
        }
        return value;
    }

    private JsonElement setSwitches(Call call) throws ApiError {
        String account = CloudState.str(state.requireUser(call), "account");
        for (JsonElement e : CloudState.array(call.params, "switches")) {
            JsonObject item = e.getAsJsonObject();
            String name = CloudState.str(item, "userSwitch");
            if (name != null) {
                state.settings.put(key("user.switches.Enable", account, name, null), item.deepCopy());
            }
        }
        return new JsonObject();
    }

    private JsonElement getSwitches(Call call) throws ApiError {
        String account = CloudState.str(state.requireUser(call), "account");
        JsonArray switches = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "switches")) {
            String name = e.getAsString();
            JsonObject stored = state.settings.get(key("user.switches.Enable", account, name, null));
            if (stored == null) {
                stored = state.settings.get(key("user.switches.Enable", GLOBAL, name, null));
            }
            if (stored != null) {
                switches.add(stored.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("switches", switches);
        return data;
    }
}
