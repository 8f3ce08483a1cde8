/*
 * Stand-in for the cloud server: what the app's "me" tab and its settings ask of it.
 *   cloud.message.PostUserFeedback {content, email}   keeps the feedback (content required) with
 *                                                     the account that sent it
 * The account's geofence (one preset, its id the account's email): the home area and what each
 * device does on arriving and on leaving.
 *   ai.geofence.SetGeoFencePreset {presetId, longitude, latitude, range, remark (map zoom), isOpen}
 *                                                     sets the home area; an empty one turns the geofence off
 *   ai.geofence.SetPresetDeviceActionConfig {presetId, actions:[{deviceId, channelId, devAction:[{actionType, enable}]}]}
 *                                                     sets the devices' actions
 *   ai.geofence.GetPresetDeviceActionConfig {presetId:[..]}  {"mPresetInfoList":[{latitude, longitude, radius,
 *                                                     zoom, enabled, deviceList:[{deviceId, deviceName,
 *                                                     actionList:[{type, enable}]}]}]}, no area while off
 *   ai.geofence.ImplementPresetAction {presetAction:[{presetId, actionType}]}  arriving or leaving: keeps
 *                                                     it as the preset's "state" and answers the devices
 *                                                     whose action of that type is on
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class MeMethods {
    private final CloudState state;

    MeMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("cloud.message.PostUserFeedback", this::postFeedback);
        handlers.put("ai.geofence.SetGeoFencePreset", this::setGeofenceArea);
        handlers.put("ai.geofence.SetPresetDeviceActionConfig", this::setGeofenceActions);
        handlers.put("ai.geofence.GetPresetDeviceActionConfig", this::getGeofence);
        handlers.put("ai.geofence.ImplementPresetAction", this::implementGeofenceAction);
    }

    /** The signed-in account's geofence, made empty on first use. */
    private JsonObject geofence(Call call) throws ApiError {
        String account = CloudState.str(state.requireUser(call), "account");
        JsonObject geofence = state.geofences.get(account);
        if (geofence == null) {
            geofence = new JsonObject();
            geofence.addProperty("enabled", false);
            geofence.add("deviceList", new JsonArray());
            state.geofences.put(account, geofence);
        }
        return geofence;
    }

    private JsonElement setGeofenceArea(Call call) throws ApiError {
        JsonObject geofence = geofence(call);
        String latitude = call.str("latitude");
        String longitude = call.str("longitude");
        boolean enabled = latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty();
        geofence.addProperty("latitude", enabled ? latitude : "");
        geofence.addProperty("longitude", enabled ? longitude : "");
        geofence.addProperty("radius", enabled ? call.str("range") : "");
        geofence.addProperty("zoom", enabled ? call.str("remark") : "");
        geofence.addProperty("enabled", enabled);
        return new JsonObject();
    }

    private JsonElement setGeofenceActions(Call call) throws ApiError {
        JsonObject geofence = geofence(call);
        JsonObject user = state.requireUser(call);
        JsonArray devices = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "actions")) {
            JsonObject action = e.getAsJsonObject();
            JsonObject device = state.visibleDevice(user, CloudState.str(action, "deviceId"));
            JsonObject item = new JsonObject();
            item.addProperty("deviceId", CloudState.str(device, "deviceId"));
            item.addProperty("deviceName", CloudState.str(device, "name"));
            JsonArray actions = new JsonArray();
            for (JsonElement a : CloudState.array(action, "devAction")) {
                JsonObject one = new JsonObject();
                one.addProperty("type", CloudState.str(a.getAsJsonObject(), "actionType"));
                one.add("enable", a.getAsJsonObject().get("enable"));
                actions.add(one);
            }
            item.add("actionList", actions);
            devices.add(item);
        }
        geofence.add("deviceList", devices);
        return new JsonObject();
    }

    private JsonElement getGeofence(Call call) throws ApiError {
        JsonObject geofence = geofence(call);
        JsonArray list = new JsonArray();
        list.add(geofence.deepCopy());
        JsonObject data = new JsonObject();
        data.add("mPresetInfoList", list);
        return data;
    }

    private JsonElement implementGeofenceAction(Call call) throws ApiError {
        JsonObject geofence = geofence(call);
        JsonArray acted = new JsonArray();
        for (JsonElement e : CloudState.array(call.params, "presetAction")) {
            String type = CloudState.str(e.getAsJsonObject(), "actionType");
            if (!"arrive".equals(type) && !"leave".equals(type)) {
                throw new ApiError(CloudServer.ERR_BAD_REQUEST, "unknown geofence action " + type);
            }
            geofence.addProperty("state", type);
            for (JsonElement d : CloudState.array(geofence, "deviceList")) {
                for (JsonElement a : CloudState.array(d.getAsJsonObject(), "actionList")) {
                    JsonObject action = a.getAsJsonObject();
                    if (type.equals(CloudState.str(action, "type")) && action.get("enable").getAsBoolean()) {
                        acted.add(CloudState.str(d.getAsJsonObject(), "deviceId"));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("deviceIds", acted);
        return data;
    }

    private JsonElement postFeedback(Call call) throws ApiError {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "feedback without content");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("account", CloudState.str(state.user(call), "account"));
        feedback.addProperty("content", content);
        feedback.addProperty("email", call.str("email"));
        state.feedback.add(feedback);
        return new JsonObject();
    }
}
