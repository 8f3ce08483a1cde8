/*
 * Stand-in for the cloud server: the device actions whose effect a later query reads (the other
 * actions are acknowledged by SettingMethods). Each effect is kept in the state the query reads:
 *   things.control.StartSiren/StopSiren  the siren sounds for the device's siren time setting
 *       (transfer.device.SirenTime: sirenDurationMap[index] seconds) with the white light on;
 *       QuerySiren and transfer.device.SirenLightsStatusQuery answer the seconds left
 *   transfer.device.StorageFormat  the storage's used bytes (StorageCapacityGet) back to 0; status "formated"
 *   transfer.upgrade.UpgradeExcute / RemoteUpgradeExcute (content.sn: a device of the account) and
 *       things.ap.ExecuteApUpgrade  the upgrade the server holds (the device's upgradeInfo, the AP's
 *       things.ap.ApUpgradeInfo) runs UPGRADE_MS: downloading, then upgrading, then idle at 100
 *       with the new version on the device (or AP); UpgradePercentGet, RemoteUpgradePercentGet and
 *       GetApUpgradeProgress answer it
 *   device.pano.StartPanoScan/StopPanoScan  the scan's percent (GetPanoScanProgress) grows over PANO_MS
 *   transfer.device.RestartDevice  the device and its channels offline for RESTART_MS
 *   transfer.device.Wakeup  a sleeping device and its channels online
 *   things.control.OpenDoor  an unlock record (cloud.message.OpenDoorRecord) of the account's user
 *   transfer.device.DefenceSceneModeSet  the gateway's scene mode (content.type: Home, Away, Disarm) on
 *       the device, as its details answer it
 *   things.collection.Set/Get/Turn/Delete/RenameCollection  a channel's collection points (presets),
 *       by unique name; turning to one that isn't stored is not found
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class ActionMethods {
    static final long UPGRADE_MS = 10000;
    static final long PANO_MS = 20000;
    static final long RESTART_MS = 5000;
    private static final String SIREN = "things.control.Siren";
    private static final String PANO = "device.pano.PanoScan";
    private static final String COLLECTIONS = "things.collection.Collection";

    private final CloudState state;
    private final Timer timer = new Timer("cloud actions", true);

    ActionMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("things.control.StartSiren", this::startSiren);
        handlers.put("things.control.StopSiren", this::stopSiren);
        handlers.put("things.control.QuerySiren", this::querySiren);
        handlers.put("transfer.device.SirenLightsStatusQuery", this::querySiren);
        handlers.put("transfer.device.StorageFormat", this::formatStorage);
        handlers.put("transfer.upgrade.UpgradeExcute", call -> upgrade(call, deviceOf(call)));
        handlers.put("transfer.upgrade.RemoteUpgradeExcute", call -> upgrade(call, remoteOf(call)));
        handlers.put("things.ap.ExecuteApUpgrade", this::upgradeAp);
        handlers.put("transfer.upgrade.UpgradePercentGet", call -> upgradeProgress(deviceOf(call)));
        handlers.put("transfer.upgrade.RemoteUpgradePercentGet", call -> upgradeProgress(remoteOf(call)));
        handlers.put("things.ap.GetApUpgradeProgress", call -> upgradeProgress(apOf(call)));
        handlers.put("device.pano.StartPanoScan", call -> panoScan(call, true));
        handlers.put("device.pano.StopPanoScan", call -> panoScan(call, false));
        handlers.put("device.pano.GetPanoScanProgress", this::panoProgress);
        handlers.put("transfer.device.RestartDevice", this::restart);
        handlers.put("transfer.device.Wakeup", this::wakeup);
        handlers.put("things.control.OpenDoor", this::openDoor);
        handlers.put("transfer.device.DefenceSceneModeSet", this::setSceneMode);
        handlers.put("things.collection.SetCollection", this::addCollection);
        handlers.put("things.collection.GetCollection", call -> collections(call));
        handlers.put("things.collection.TurnCollection", this::turnToCollection);
        handlers.put("things.collection.DeleteCollection", this::deleteCollections);
        handlers.put("things.collection.RenameCollection", this::renameCollection);
    }

    private JsonObject device(Call call) throws ApiError {
        return state.visibleDevice(state.requireUser(call), call.str("deviceId"));
    }

    private static String settingKey(String family, JsonObject device, String child) {
        return SettingMethods.key(family, CloudState.str(device, "deviceId"), child, null);
    }

    private static JsonObject content(Call call) {
        JsonElement content = call.params.get("content");
        return content != null && content.isJsonObject() ? content.getAsJsonObject() : call.params;
    }

    // ---- collection points (presets) of a channel: {"collections":[{"name","picUrl"}]} ----

    private JsonObject collections(Call call) throws ApiError {
        String key = settingKey(COLLECTIONS, device(call), call.str("channelId"));
        JsonObject points = state.settings.get(key);
        if (points == null) {
            points = new JsonObject();
            points.add("collections", new JsonArray());
            state.settings.put(key, points);
        }
        return points;
    }

    private JsonObject findCollection(Call call, String name) throws ApiError {
        for (JsonElement point : collections(call).getAsJsonArray("collections")) {
            if (name.equals(CloudState.str(point.getAsJsonObject(), "name"))) {
                return point.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new point keeps the snapshot sent with it (as a data URL); a name already stored is refused. */
    private JsonElement addCollection(Call call) throws ApiError {
        String name = call.str("name");
        if (name == null || name.isEmpty() || findCollection(call, name) != null) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "collection name empty or taken: " + name);
        }
        JsonObject point = new JsonObject();
        point.addProperty("name", name);
        String pic = call.str("pic");
        point.addProperty("picUrl", pic == null || pic.isEmpty() ? "" : "data:image/jpeg;base64," + pic);
        collections(call).getAsJsonArray("collections").add(point);
        return point;
    }

    private JsonElement turnToCollection(Call call) throws ApiError {
        if (findCollection(call, call.str("name")) == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no collection " + call.str("name"));
        }
        return new JsonObject();
    }

    private JsonElement deleteCollections(Call call) throws ApiError {
        JsonArray points = collections(call).getAsJsonArray("collections");
        for (JsonElement name : call.params.getAsJsonArray("names")) {
            points.remove(findCollection(call, name.getAsString()));
        }
        return new JsonObject();
    }

    private JsonElement renameCollection(Call call) throws ApiError {
        JsonObject point = findCollection(call, call.str("oldName"));
        if (point == null || findCollection(call, call.str("newName")) != null) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "can't rename " + call.str("oldName"));
        }
        point.addProperty("name", call.str("newName"));
        return new JsonObject();
    }

    // ---- siren ----

    private JsonElement startSiren(Call call) throws ApiError {
        JsonObject device = device(call);
        JsonObject duration = state.settings.get(settingKey("transfer.device.SirenTime", device, null));
        if (duration == null || !duration.has("index") || !duration.has("sirenDurationMap")) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no siren time set on " + CloudState.str(device, "deviceId"));
        }
        String seconds = CloudState.str(duration.getAsJsonObject("sirenDurationMap"), duration.get("index").getAsString());
        JsonObject siren = new JsonObject();
        siren.addProperty("endsAt", System.currentTimeMillis() + Long.parseLong(seconds) * 1000);
        state.settings.put(settingKey(SIREN, device, null), siren);
        return sirenStatus(call, siren);
    }

    private JsonElement stopSiren(Call call) throws ApiError {
        state.settings.remove(settingKey(SIREN, device(call), null));
        return new JsonObject();
    }

    private JsonElement querySiren(Call call) throws ApiError {
        return sirenStatus(call, state.settings.get(settingKey(SIREN, device(call), null)));
    }

    private static JsonObject sirenStatus(Call call, JsonObject siren) {
        long left = siren == null ? 0 : Math.max(0, CloudState.num(siren, "endsAt", 0) - System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("time", (left + 999) / 1000);
        data.addProperty("clientLocalTime", CloudState.str(content(call), "clientLocalTime"));
        data.addProperty("whiteLight", left > 0 ? "on" : "off");
        return data;
    }

    // ---- storage ----

    private JsonElement formatStorage(Call call) throws ApiError {
        JsonObject device = device(call);
        JsonObject capacity = state.settings.get(settingKey("transfer.device.StorageCapacity", device, null));
        if (capacity == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no storage on " + CloudState.str(device, "deviceId"));
        }
        capacity.addProperty("usedBytes", 0);
        JsonObject data = new JsonObject();
        data.addProperty("status", "formated");
        return data;
    }

    // ---- upgrades: the object holding the version, "upgradeInfo" (the held upgrade) and "upgrade" (a running one) ----

    private JsonObject deviceOf(Call call) throws ApiError {
        return device(call);
    }

    private JsonObject remoteOf(Call call) throws ApiError {
        return state.visibleDevice(state.requireUser(call), CloudState.str(content(call), "sn"));
    }

    private JsonObject apOf(Call call) throws ApiError {
        String apId = call.str("apId");
        for (JsonElement e : CloudState.array(device(call), "aps")) {
            if (apId != null && apId.equals(CloudState.str(e.getAsJsonObject(), "apId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(CloudServer.ERR_NOT_FOUND, "no accessory " + apId);
    }

    private JsonElement upgrade(Call call, JsonObject target) throws ApiError {
        JsonElement held = target.get("upgradeInfo");
        if (held == null || !held.isJsonObject()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no upgrade held for this device");
        }
        return start(target, "version", CloudState.str(held.getAsJsonObject(), "version"), null);
    }

    /** An AP's held upgrade is its things.ap.ApUpgradeInfo setting's upgradeVersion. */
    private JsonElement upgradeAp(Call call) throws ApiError {
        JsonObject info = state.settings.get(settingKey("things.ap.ApUpgradeInfo", device(call), call.str("apId")));
        String version = info == null ? null : CloudState.str(info, "upgradeVersion");
        if (version == null || version.isEmpty()) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no upgrade held for this accessory");
        }
        return start(apOf(call), "apVersion", version, info);
    }

    private JsonElement start(final JsonObject target, final String versionField, final String version, final JsonObject info) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("startedAt", System.currentTimeMillis());
        target.add("upgrade", upgrade);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (state) {
                    target.addProperty(versionField, version);
                    target.remove("upgradeInfo");
                    target.addProperty("canBeUpgrade", false);
                    if (info != null) {
                        info.addProperty("apVersion", version);
                        info.remove("upgradeVersion");
                    }
                }
            }
        }, UPGRADE_MS);
        return new JsonObject();
    }

    private static JsonElement upgradeProgress(JsonObject target) {
        JsonElement upgrade = target.get("upgrade");
        long elapsed = upgrade == null ? UPGRADE_MS
                : System.currentTimeMillis() - CloudState.num(upgrade.getAsJsonObject(), "startedAt", 0);
        JsonObject data = new JsonObject();
        if (elapsed >= UPGRADE_MS) {
            data.addProperty("status", "idle");
            data.addProperty("percent", upgrade == null ? "0" : "100");
        } else {
            boolean downloading = elapsed < UPGRADE_MS / 2;
            data.addProperty("status", downloading ? "downloading" : "upgrading");
            data.addProperty("percent", String.valueOf((elapsed % (UPGRADE_MS / 2)) * 100 / (UPGRADE_MS / 2)));
        }
        data.addProperty("version", CloudState.str(target, target.has("apId") ? "apVersion" : "version"));
        return data;
    }

    // ---- panorama scan ----

    private JsonElement panoScan(Call call, boolean start) throws ApiError {
        String key = settingKey(PANO, device(call), null);
        JsonObject scan = start ? new JsonObject() : state.settings.get(key);
        if (start) {
            scan.addProperty("startedAt", System.currentTimeMillis());
            state.settings.put(key, scan);
        } else if (scan != null && !scan.has("percent")) {
            scan.addProperty("percent", panoPercent(scan));
        }
        return new JsonObject();
    }

    private JsonElement panoProgress(Call call) throws ApiError {
        JsonObject scan = state.settings.get(settingKey(PANO, device(call), null));
        JsonObject data = new JsonObject();
        data.addProperty("percent", scan == null ? 0 : scan.has("percent") ? CloudState.num(scan, "percent", 0) : panoPercent(scan));
        return data;
    }

    private static long panoPercent(JsonObject scan) {
        return Math.min(100, (System.currentTimeMillis() - CloudState.num(scan, "startedAt", 0)) * 100 / PANO_MS);
    }

    // ---- device status ----

    private static void setStatus(JsonObject device, String status) {
        device.addProperty("status", status);
        for (JsonElement channel : CloudState.array(device, "channels")) {
            channel.getAsJsonObject().addProperty("status", status);
        }
    }

    private JsonElement restart(Call call) throws ApiError {
        final JsonObject device = device(call);
        setStatus(device, "offline");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (state) {
                    setStatus(device, "online");
                }
            }
        }, RESTART_MS);
        return new JsonObject();
    }

    private JsonElement wakeup(Call call) throws ApiError {
        JsonObject device = device(call);
        if ("sleep".equals(CloudState.str(device, "status"))) {
            setStatus(device, "online");
        }
        return new JsonObject();
    }

    private JsonElement setSceneMode(Call call) throws ApiError {
        device(call).addProperty("sceneMode", CloudState.str(content(call), "type"));
        return new JsonObject();
    }

    // ---- door ----

    private JsonElement openDoor(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        JsonObject device = device(call);
        String key = settingKey("cloud.message.OpenDoorRecord", device, null);
        JsonObject records = state.settings.get(key);
        if (records == null) {
            records = new JsonObject();
            records.add("records", new JsonArray());
            state.settings.put(key, records);
        }
        JsonObject record = new JsonObject();
        String nickname = CloudState.str(user, "nickname");
        record.addProperty("name", nickname != null && !nickname.isEmpty() ? nickname : CloudState.str(user, "account"));
        record.addProperty("localTime", new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()));
        record.addProperty("type", "snapkey");
        records.getAsJsonArray("records").add(record);
        return new JsonObject();
    }
}
