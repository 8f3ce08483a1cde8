/*
 * Stand-in for the cloud server: a device's rings. Each relate type ("device", "accessory",
 * "reply") of a device (or of its channel "chan") has the setting "transfer.device.BellSound" of
 * that type ({"list":[{"index","name","ringMode"}],"ringIndex":n}). BellSoundQuery answers it,
 * BellMusicConfig selects the ring of an index, AddSound adds a recorded ring (ringMode custom,
 * the next free index, with its file type and url) and DeleteSound takes a ring out (the selection then falls
 * back to the first ring). A doorbell's chimes are the setting "device.doorbell.Linkage" of the
 * doorbell ({"bellIds":[..]}): LinkageAdd and LinkageDelete add and take out chimes of the account,
 * LinkageByDoorIdGet lists the doorbell's chimes ({bellSN, bellName}) and LinkageByBellIdGet the
 * doorbells a chime rings for ({doorName}). The rings a doorbell's chimes play are the setting
 * "transfer.doorbell.BellMusic" ({"list":[{"index","ringsName"}]}): BellMusicQuery answers them with
 * the one chosen (the doorbell's "transfer.doorbell.MusicVolumeSize" percent, which the app's ring
 * save sets) checked.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class RingMethods {
    private static final String RINGS = "transfer.device.BellSound";
    private static final String LINKAGE = "device.doorbell.Linkage";

    private final CloudState state;

    RingMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("transfer.device.BellSoundQuery", call -> rings(call).deepCopy());
        handlers.put("transfer.doorbell.BellMusicConfig", this::select);
        handlers.put("transfer.device.AddSound", this::add);
        handlers.put("transfer.device.DeleteSound", this::delete);
        handlers.put("device.doorbell.LinkageAdd", call -> link(call, true));
        handlers.put("device.doorbell.LinkageDelete", call -> link(call, false));
        handlers.put("device.doorbell.LinkageByDoorIdGet", this::chimes);
        handlers.put("device.doorbell.LinkageByBellIdGet", this::doorbells);
        handlers.put("transfer.doorbell.BellMusicQuery", this::chimeRings);
    }

    private JsonElement chimeRings(Call call) throws ApiError {
        String deviceId = CloudState.str(state.visibleDevice(state.requireUser(call), call.str("deviceId")), "deviceId");
        JsonObject rings = state.settings.get(SettingMethods.key("transfer.doorbell.BellMusic", deviceId, null, null));
        if (rings == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no chime rings on " + deviceId);
        }
        JsonObject chosen = state.settings.get(SettingMethods.key("transfer.doorbell.MusicVolumeSize", deviceId, null, null));
        long index = CloudState.num(chosen, "percent", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : CloudState.array(rings, "list")) {
            JsonObject ring = e.getAsJsonObject().deepCopy();
            ring.addProperty("checked", ring.get("index").getAsLong() == index);
            list.add(ring);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The chime ids linked to a doorbell of the account (kept, empty at first). */
    private JsonArray linked(JsonObject user, String doorId) throws ApiError {
        String key = SettingMethods.key(LINKAGE, CloudState.str(state.visibleDevice(user, doorId), "deviceId"), null, null);
        JsonObject linkage = state.settings.computeIfAbsent(key, k -> new JsonObject());
        if (!linkage.has("bellIds")) {
            linkage.add("bellIds", new JsonArray());
        }
        return linkage.getAsJsonArray("bellIds");
    }

    private JsonElement link(Call call, boolean add) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray bellIds = linked(user, call.str("doorId"));
        for (JsonElement bellId : CloudState.array(call.params, "bellIds")) {
            state.visibleDevice(user, bellId.getAsString());
            bellIds.remove(bellId);
            if (add) {
                bellIds.add(bellId);
            }
        }
        return new JsonObject();
    }

    private JsonElement chimes(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonArray infos = new JsonArray();
        for (JsonElement bellId : linked(user, call.str("doorId"))) {
            JsonObject info = new JsonObject();
            info.add("bellSN", bellId);
            info.addProperty("bellName", CloudState.str(state.visibleDevice(user, bellId.getAsString()), "name"));
            infos.add(info);
        }
        JsonObject data = new JsonObject();
        data.add("infos", infos);
        return data;
    }

    private JsonElement doorbells(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String bellId = CloudState.str(state.visibleDevice(user, call.str("bellId")), "deviceId");
        JsonArray infos = new JsonArray();
        for (Map.Entry<String, JsonObject> e : state.settings.entrySet()) {
            if (e.getKey().startsWith(LINKAGE + "|") && CloudState.array(e.getValue(), "bellIds").contains(new JsonPrimitive(bellId))) {
                JsonObject info = new JsonObject();
                info.addProperty("doorName", CloudState.str(state.visibleDevice(user, e.getKey().split("\\|")[1]), "name"));
                infos.add(info);
            }
        }
        JsonObject data = new JsonObject();
        data.add("infos", infos);
        return data;
    }

    /** The stored rings of the call's device and relate type, or a not-found error. */
    private JsonObject rings(Call call) throws ApiError {
        String deviceId = CloudState.str(state.visibleDevice(state.requireUser(call), call.str("deviceId")), "deviceId");
        JsonObject content = call.params.has("content") ? call.params.getAsJsonObject("content") : new JsonObject();
        String type = CloudState.str(content, "relateType");
        JsonObject rings = state.settings.get(SettingMethods.key(RINGS, deviceId, CloudState.str(content, "chan"), type));
        if (rings == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no " + type + " rings on " + deviceId);
        }
        return rings;
    }

    private static JsonObject ring(JsonObject rings, int index) throws ApiError {
        for (JsonElement e : CloudState.array(rings, "list")) {
            if (e.getAsJsonObject().get("index").getAsInt() == index) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no ring " + index);
    }

    private JsonElement select(Call call) throws ApiError {
        JsonObject rings = rings(call);
        int index = call.params.getAsJsonObject("content").get("index").getAsInt();
        ring(rings, index);
        rings.addProperty("ringIndex", index);
        return new JsonObject();
    }

    private JsonElement add(Call call) throws ApiError {
        JsonObject rings = rings(call);
        JsonObject content = call.params.getAsJsonObject("content");
        int next = 0;
        for (JsonElement e : CloudState.array(rings, "list")) {
            next = Math.max(next, e.getAsJsonObject().get("index").getAsInt() + 1);
        }
        JsonObject ring = new JsonObject();
        ring.addProperty("index", next);
        ring.addProperty("name", CloudState.str(content, "name"));
        ring.addProperty("ringMode", "custom");
        ring.addProperty("type", CloudState.str(content, "type"));
        ring.addProperty("url", CloudState.str(content, "url"));
        CloudState.array(rings, "list").add(ring);
        return new JsonObject();
    }

    private JsonElement delete(Call call) throws ApiError {
        JsonObject rings = rings(call);
        int index = call.params.getAsJsonObject("content").get("index").getAsInt();
        JsonArray list = CloudState.array(rings, "list");
        list.remove(ring(rings, index));
        if (rings.get("ringIndex").getAsInt() == index && list.size() > 0) {
            rings.add("ringIndex", list.get(0).getAsJsonObject().get("index"));
        }
        return new JsonObject();
    }
}
