/*
 * Stand-in for the cloud server: a device's rings. Each relate type ("device", "accessory",
 * "reply") of a device (or of its channel "chan") has the setting "transfer.device.BellSound" of
 * that type ({"list":[{"index","name","ringMode"}],"ringIndex":n}). BellSoundQuery answers it,
 * BellMusicConfig selects the ring of an index, AddSound adds a recorded ring (ringMode its type,
 * the next free index, with its url) and DeleteSound takes a ring out (the selection then falls
 * back to the first ring).
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class RingMethods {
    private static final String RINGS = "transfer.device.BellSound";

    private final CloudState state;

    RingMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("transfer.device.BellSoundQuery", call -> rings(call).deepCopy());
        handlers.put("transfer.doorbell.BellMusicConfig", this::select);
        handlers.put("transfer.device.AddSound", this::add);
        handlers.put("transfer.device.DeleteSound", this::delete);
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
        ring.addProperty("ringMode", CloudState.str(content, "type"));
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
