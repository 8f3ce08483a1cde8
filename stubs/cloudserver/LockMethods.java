/*
 * Stand-in for the cloud server: a smart lock's keys. The keys list is the setting
 * "things.control.DevKeys" of the device ({"keys":[{"keyId","name","type","hijackAlarm",..}]});
 * SetDevKeys changes the key of that keyId in the list (its name, its hijack alarm) and keeps the
 * rest it was sent as the key's detail, DeleteDevKeys takes the key out, and GetSecretKeyDetail
 * answers the key's detail: what was set, else a seeded "things.control.SecretKeyDetail" of its
 * type that names this keyId, else the key as listed. With an apId, SetDevKeys renames the key in
 * that accessory lock's key list ("transfer.alarmdevice.ApKeys" of the hub, by the apId). A lock's snap (temporary) keys are the
 * setting "things.control.SnapKeys" ({"k5SnapKeyList":[..],"unUsedKeyCount":n}; a hub's accessory
 * lock's, by its apId, hold its keys as the accessory lists them: snapKeyRecordId, snapKey, status
 * Unused/Used/Expired and times in ms; GenerateSnapKeys with an apId adds one, unused, valid for a
 * day); GetSnapKeys answers them, an accessory's by pages;
 * GetOpenDoorRecord answers the unlock records ("cloud.message.OpenDoorRecord", an accessory's by
 * its apId and by pages of unlockRecordId); GenerateSnapKeys
 * adds an unused key of a random code, made now (UTC "yyyyMMddTHHmmssZ"), with its name, uses ("number") and effect times, and
 * answers it; ResetSnapKey gives one (an accessory's by its snapKeyRecordId) a new unused code.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class LockMethods {
    private static final String KEYS = "things.control.DevKeys";
    private static final String DETAIL = "things.control.SecretKeyDetail";
    private static final String SNAP_KEYS = "things.control.SnapKeys";
    private static final String UNLOCK_RECORDS = "cloud.message.OpenDoorRecord";
    private static final String AP_KEYS = "transfer.alarmdevice.ApKeys";

    private final CloudState state;
    private final SecureRandom random = new SecureRandom();

    LockMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("things.control.SetDevKeys", this::setKey);
        handlers.put("things.control.DeleteDevKeys", this::deleteKey);
        handlers.put("things.control.GetSecretKeyDetail", this::keyDetail);
        handlers.put("things.control.GetSnapKeys", this::snapKeys);
        handlers.put("cloud.message.GetOpenDoorRecord", this::unlockRecords);
        handlers.put("things.control.GenerateSnapKeys", this::generateSnapKeys);
        handlers.put("things.control.ResetSnapKey", this::resetSnapKey);
    }

    private String deviceId(Call call) throws ApiError {
        return CloudState.str(state.visibleDevice(state.requireUser(call), call.str("deviceId")), "deviceId");
    }

    /** The listed key of the call's keyId, or a not-found error. */
    private JsonObject listedKey(String deviceId, String keyId) throws ApiError {
        JsonObject keys = state.settings.get(SettingMethods.key(KEYS, deviceId, null, null));
        for (JsonElement e : CloudState.array(keys, "keys")) {
            if (e.isJsonObject() && String.valueOf(keyId).equals(CloudState.str(e.getAsJsonObject(), "keyId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no key " + keyId + " on " + deviceId);
    }

    private JsonElement setKey(Call call) throws ApiError {
        String deviceId = deviceId(call);
        String keyId = call.str("keyId");
        if (call.str("apId") != null) {
            return setAccessoryKey(deviceId, call.str("apId"), keyId, call.str("name"));
        }
        JsonObject key = listedKey(deviceId, keyId);
        if (call.str("name") != null) {
            key.addProperty("name", call.str("name"));
        }
        if (call.params.has("bHijackAlarm")) {
            key.add("hijackAlarm", call.params.get("bHijackAlarm"));
        }
        JsonObject detail = detail(deviceId, key);
        for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
            if (!"deviceId".equals(e.getKey())) {
                detail.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        state.settings.put(SettingMethods.key(DETAIL, deviceId, keyId, null), detail);
        return detail.deepCopy();
    }

    /** An accessory lock's key (its apId on the hub) takes the name sent, in the accessory's key list. */
    private JsonElement setAccessoryKey(String deviceId, String apId, String keyId, String name) throws ApiError {
        for (JsonElement e : CloudState.array(state.settings.get(SettingMethods.key(AP_KEYS, deviceId, apId, null)), "keys")) {
            JsonObject key = e.getAsJsonObject();
            if (String.valueOf(keyId).equals(CloudState.str(key, "keyId"))) {
                if (name != null) {
                    key.addProperty("name", name);
                }
                return key.deepCopy();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no key " + keyId + " on accessory " + apId);
    }

    private JsonElement deleteKey(Call call) throws ApiError {
        String deviceId = deviceId(call);
        JsonObject key = listedKey(deviceId, call.str("keyId"));
        CloudState.array(state.settings.get(SettingMethods.key(KEYS, deviceId, null, null)), "keys").remove(key);
        state.settings.remove(SettingMethods.key(DETAIL, deviceId, call.str("keyId"), null));
        return new JsonObject();
    }

    private JsonElement keyDetail(Call call) throws ApiError {
        String deviceId = deviceId(call);
        return detail(deviceId, listedKey(deviceId, call.str("keyId")));
    }

    /** A copy of the key's detail, named as the list names it. */
    private JsonObject detail(String deviceId, JsonObject key) {
        String keyId = CloudState.str(key, "keyId");
        JsonObject detail = state.settings.get(SettingMethods.key(DETAIL, deviceId, keyId, null));
        if (detail == null) {
            JsonObject seeded = state.settings.get(SettingMethods.key(DETAIL, deviceId, null, CloudState.str(key, "type")));
            if (seeded != null && keyId.equals(CloudState.str(seeded, "keyId"))) {
                detail = seeded;
            }
        }
        if (detail == null) {
            detail = new JsonObject();
            detail.addProperty("keyId", keyId);
            detail.addProperty("type", CloudState.str(key, "type"));
            detail.addProperty("effectTime", 0);
            detail.add("periods", new JsonArray());
            detail.add("bHijackAlarm", key.has("hijackAlarm") ? key.get("hijackAlarm") : null);
        }
        detail = detail.deepCopy();
        detail.addProperty("name", CloudState.str(key, "name"));
        return detail;
    }

    /** The snap keys of a lock, or of a hub's accessory lock (apId). */
    private JsonObject storedSnapKeys(String deviceId, String apId) {
        String stored = SettingMethods.key(SNAP_KEYS, deviceId, apId, null);
        JsonObject snapKeys = state.settings.get(stored);
        if (snapKeys == null) {
            snapKeys = new JsonObject();
            snapKeys.add("k5SnapKeyList", new JsonArray());
            state.settings.put(stored, snapKeys);
        }
        int unused = 0;
        for (JsonElement e : CloudState.array(snapKeys, "k5SnapKeyList")) {
            if ("notUsed".equals(CloudState.str(e.getAsJsonObject(), "status")) || "Unused".equals(CloudState.str(e.getAsJsonObject(), "status"))) {
                unused++;
            }
        }
        snapKeys.addProperty("unUsedKeyCount", unused);
        return snapKeys;
    }


    /** A lock's snap keys; an accessory lock's (apId) a page of them (see page). */
    private JsonElement snapKeys(Call call) throws ApiError {
        String apId = call.str("apId");
        JsonObject snapKeys = storedSnapKeys(deviceId(call), apId).deepCopy();
        if (apId != null) {
            snapKeys.add("k5SnapKeyList", page(CloudState.array(snapKeys, "k5SnapKeyList"), "snapKeyRecordId", call.params));
        }
        return snapKeys;
    }

    /** A lock's unlock records; an accessory lock's (apId) a page of them (see page). */
    private JsonElement unlockRecords(Call call) throws ApiError {
        String apId = call.str("apId");
        JsonObject records = state.settings.get(SettingMethods.key(UNLOCK_RECORDS, deviceId(call), apId, null));
        if (records == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no unlock records");
        }
        records = records.deepCopy();
        if (apId != null) {
            records.add("records", page(CloudState.array(records, "records"), "unlockRecordId", call.params));
        }
        return records;
    }

    /** The "count" entries of a list (newest first) after the one whose idField is "recordId" (-1: from the first). */
    private static JsonArray page(JsonArray list, String idField, JsonObject params) {
        long after = params.has("recordId") ? params.get("recordId").getAsLong() : -1;
        int count = params.has("count") ? params.get("count").getAsInt() : list.size();
        JsonArray page = new JsonArray();
        boolean taking = after < 0;
        for (JsonElement e : list) {
            if (taking && page.size() < count) {
                page.add(e);
            } else if (!taking && after == e.getAsJsonObject().get(idField).getAsLong()) {
                taking = true;
            }
        }
        return page;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private JsonElement generateSnapKeys(Call call) throws ApiError {
        String deviceId = deviceId(call);
        if (call.str("apId") != null) {
            return generateAccessorySnapKey(deviceId, call.str("apId"));
        }
        if (call.str("name") == null || call.str("name").trim().isEmpty()) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "a snap key needs a name");
        }
        JsonObject snapKeys = storedSnapKeys(deviceId, null);
        JsonArray list = CloudState.array(snapKeys, "k5SnapKeyList");
        String now = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
        JsonObject key = new JsonObject();
        key.addProperty("keyId", String.valueOf(list.size() + 1));
        key.addProperty("snapKey", code());
        key.addProperty("status", "notUsed");
        key.addProperty("createUtcTime", now);
        key.addProperty("utcTime", now);
        for (String field : new String[]{"name", "number", "effectTime", "effectPeriod"}) {
            if (call.params.has(field)) {
                key.add(field, call.params.get(field).deepCopy());
            }
        }
        list.add(key);
        storedSnapKeys(deviceId, null);
        return key.deepCopy();
    }

    /** An accessory lock's new key: the next record id, unused, valid for a day; listed first. */
    private JsonElement generateAccessorySnapKey(String deviceId, String apId) {
        JsonObject snapKeys = storedSnapKeys(deviceId, apId);
        long next = 1;
        for (JsonElement e : CloudState.array(snapKeys, "k5SnapKeyList")) {
            next = Math.max(next, e.getAsJsonObject().get("snapKeyRecordId").getAsLong() + 1);
        }
        long now = System.currentTimeMillis();
        JsonObject key = new JsonObject();
        key.addProperty("snapKeyRecordId", next);
        key.addProperty("snapKey", code());
        key.addProperty("status", "Unused");
        key.addProperty("unUsedTime", now);
        key.addProperty("expiredTime", now + 24L * 3600 * 1000);
        JsonArray list = new JsonArray();
        list.add(key);
        list.addAll(CloudState.array(snapKeys, "k5SnapKeyList"));
        snapKeys.add("k5SnapKeyList", list);
        storedSnapKeys(deviceId, apId);
        return key.deepCopy();
    }

    private JsonElement resetSnapKey(Call call) throws ApiError {
        String deviceId = deviceId(call);
        String apId = call.str("apId");
        for (JsonElement e : CloudState.array(storedSnapKeys(deviceId, apId), "k5SnapKeyList")) {
            JsonObject key = e.getAsJsonObject();
            if (String.valueOf(call.str("keyId")).equals(CloudState.str(key, apId == null ? "keyId" : "snapKeyRecordId"))) {
                key.addProperty("snapKey", code());
                key.addProperty("status", apId == null ? "notUsed" : "Unused");
                if (apId != null) {
                    key.addProperty("unUsedTime", System.currentTimeMillis());
                    key.remove("usedTime");
                }
                return key.deepCopy();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no snap key " + call.str("keyId"));
    }
}
