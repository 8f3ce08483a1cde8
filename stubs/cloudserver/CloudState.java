/*
 * Stand-in for the cloud server: its in-memory state (accounts and their tokens, verification
 * codes, devices with channels, alarm messages, system, push and video messages, cloud records,
 * stored settings), loaded from a seed file and changed through the API. Callers hold the lock of this object (CloudServer.dispatch does).
 *
 * Seed file (JSON):
 * {"accounts":[{"account":"name","password":"plain text","type":"email"|"phone","userId":n,
 *               "nickname":..,"country":..,"areaCode":..,"email":..,"phone":..}],
 *  "devices":[{"deviceId":..,"owner":"account","shares":["account",..],"bindId":n,"name":..,
 *              "deviceModel":..,"catalog":..,"status":..,"version":..,"devicePassword":..,
 *              "channels":[{"channelId":"0","channelName":..,"status":..},..],"aps":[..]}],
 *  "models":[{"deviceType":"IPC"|"NVR"|..,"deviceModelName":..,"deviceImageURI":..,
 *             "introductions":{"imageInfo":{..},"textInfo":{..}}}],
 *  "messages":[{"alarmId":n,"deviceId":..,"channelId":..|"apId":..,"type":..,"time":"yyyy-MM-dd HH:mm:ss",
 *               "title":..,"remark":..,"picUrl":[..],"thumbUrl":..,"linkedAlarmId":n}],
 *  "systemMessages":[{"msgId":n,"title":..,"content":..,"imgUrl":..,"url":..,"time":"yyyy-MM-dd HH:mm:ss"}],
 *  "pushMessages":[{"msgId":n,"account":"account","title":..,"content":..,"type":..,"deviceId":..,"channelId":..,
 *                   "contentH5Url":..,"templateParam":..,"time":"yyyy-MM-dd HH:mm:ss"}],
 *  "videoMessages":[{"msgId":n,"deviceId":..,"channelId":..,"recordId":n,"time":"yyyy-MM-dd HH:mm:ss",
 *                    "token":..,"region":..,"picUrl":..}],
 *  "records":[{"recordId":n,"deviceId":..,"channelId":..,"eventType":"CloudAlarmMsg"|..,"recordEventType":"alarmMsg"|..,
 *              "beginTime":"yyyy-MM-dd HH:mm:ss","endTime":"yyyy-MM-dd HH:mm:ss","backgroudThumbUrl":..}],
 *  "settings":[{"family":"group.Stem","deviceId":..,"channelId":..,"type":..,"account":..,"value":{..}}]}
 * A message with a linkedAlarmId was taken on the alarm of that id (the device linkage); an alarm
 * type is one of the app's alarm type names (UniAlarmMessageType: "videoMotion", "human", ..., as
 * the app compares them, in any case). System messages go to every account, push messages to
 * theirs (see MessageMethods); a video message's recordId names one of the records.
 * A device without an owner is known to the server but bound to nobody: an account can bind it.
 * The models are the device models the add flow offers to pick from (see DeviceMethods).
 * Device fields are those of the app's device entities (DHDevice, DHChannel, DHAp); a setting's
 * family is named as SettingMethods names it (e.g. "transfer.device.TimeFormat").
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudState {
    /** Fields of an account that are never sent back. */
    static final String[] SECRET_FIELDS = {"password", "uuid", "failNum", "account", "type"};

    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** token -> account name */
    final Map<String, String> tokens = new HashMap<>();
    /** account name -> failed sign-ins in a row */
    final Map<String, Integer> failures = new HashMap<>();
    /** account -> last verification code sent */
    final Map<String, String> validCodes = new HashMap<>();
    /** token -> account name, for the tokens that a later sign-in of the account ended */
    final Map<String, String> endedTokens = new HashMap<>();
    /** access token (from CheckValidCode) -> account */
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** The device models offered when adding a device, in seed order. */
    final List<JsonObject> models = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    /** The message center's system, push and video messages (see MessageMethods). */
    final List<JsonObject> systemMessages = new ArrayList<>();
    final List<JsonObject> pushMessages = new ArrayList<>();
    final List<JsonObject> videoMessages = new ArrayList<>();
    /** The devices' cloud records (see RecordMethods). */
    final List<JsonObject> records = new ArrayList<>();
    final Map<String, JsonObject> settings = new HashMap<>();
    /** The feedback sent from the app (see MeMethods). */
    final List<JsonObject> feedback = new ArrayList<>();
    /** account -> its geofence (see MeMethods) */
    final Map<String, JsonObject> geofences = new HashMap<>();

    long nextUserId = 1;
    long nextBindId = 1;
    long nextAlarmId = 1;
    private final SecureRandom random = new SecureRandom();

    // ---- seed ----

    public synchronized void loadSeed(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            if (str(account, "account") == null || str(account, "password") == null) {
                throw new IOException("seed account without account or password: " + account);
            }
            addAccount(account);
        }
        for (JsonElement e : array(seed, "devices")) {
            JsonObject device = e.getAsJsonObject().deepCopy();
            if (str(device, "deviceId") == null) {
                throw new IOException("seed device without deviceId: " + device);
            }
            addDevice(device);
        }
        for (JsonElement e : array(seed, "models")) {
            JsonObject model = e.getAsJsonObject().deepCopy();
            if (str(model, "deviceType") == null || str(model, "deviceModelName") == null) {
                throw new IOException("seed model without deviceType or deviceModelName: " + model);
            }
            models.add(model);
        }
        for (JsonElement e : array(seed, "messages")) {
            addMessage(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, List<JsonObject>> list : Map.of("systemMessages", systemMessages,
                "pushMessages", pushMessages, "videoMessages", videoMessages).entrySet()) {
            for (JsonElement e : array(seed, list.getKey())) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                if (!message.has("msgId") || str(message, "time") == null) {
                    throw new IOException("seed " + list.getKey() + " entry without msgId or time: " + message);
                }
                list.getValue().add(message);
            }
        }
        for (JsonElement e : array(seed, "records")) {
            records.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : array(seed, "settings")) {
            JsonObject entry = e.getAsJsonObject();
            String family = str(entry, "family");
            if (family == null || !entry.has("value") || !entry.get("value").isJsonObject()) {
                throw new IOException("seed setting without family or value object: " + entry);
            }
            String scope = str(entry, "deviceId") != null ? str(entry, "deviceId")
                    : str(entry, "account") != null ? str(entry, "account") : SettingMethods.GLOBAL;
            settings.put(SettingMethods.key(family, scope, str(entry, "channelId"), str(entry, "type")),
                    entry.getAsJsonObject("value").deepCopy());
        }
    }

    // ---- accounts ----

    void addAccount(JsonObject account) {
        if (!account.has("userId")) {
            account.addProperty("userId", nextUserId);
        }
        nextUserId = Math.max(nextUserId, account.get("userId").getAsLong() + 1);
        if (str(account, "uuid") == null) {
            account.addProperty("uuid", newId(16));
        }
        accounts.put(str(account, "account"), account);
    }

    JsonObject accountByUuid(String uuid) {
        for (JsonObject account : accounts.values()) {
            if (uuid.equals(str(account, "uuid"))) {
                return account;
            }
        }
        return null;
    }

    /** true if the password given (plain, or SHA-256 hex as the client sends it) is the account's. */
    static boolean passwordMatches(JsonObject account, String given) {
        return given != null && normalizePassword(given).equals(normalizePassword(str(account, "password")));
    }

    /** A password compared as its SHA-256 hex: a 64-digit hex text is taken as already hashed. */
    static String normalizePassword(String password) {
        if (password == null) {
            return "";
        }
        if (password.matches("[0-9a-fA-F]{64}")) {
            return password.toLowerCase();
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signed-in account of a request, or null: the envelope's "token", or its "auth" as the
     * client's setAuth fills it ("uuid\<id>" or "token/<id>" with a token as password,
     * "account\<name>" with the account's password).
     */
    JsonObject user(CloudServer.Call call) {
        String token = str(call.envelope, "token");
        if (token != null && tokens.containsKey(token)) {
            return accounts.get(tokens.get(token));
        }
        JsonElement auth = call.envelope.get("auth");
        if (auth == null || !auth.isJsonObject()) {
            return null;
        }
        String name = str(auth.getAsJsonObject(), "username");
        String password = str(auth.getAsJsonObject(), "password");
        if (name == null) {
            return null;
        }
        if (name.startsWith("uuid\\") || name.startsWith("token/")) {
            JsonObject account = accountByUuid(name.substring(name.startsWith("uuid\\") ? 5 : 6));
            if (account != null && password != null && str(account, "account").equals(tokens.get(password))) {
                return account;
            }
            return null;
        }
        if (name.startsWith("account\\")) {
            JsonObject account = accounts.get(name.substring("account\\".length()));
            return account != null && passwordMatches(account, password) ? account : null;
        }
        return null;
    }

    JsonObject requireUser(CloudServer.Call call) throws CloudServer.ApiError {
        JsonObject user = user(call);
        if (user == null) {
            JsonElement auth = call.envelope.get("auth");
            String token = str(call.envelope, "token");
            if (endedTokens.containsKey(token) || auth != null && auth.isJsonObject()
                    && endedTokens.containsKey(str(auth.getAsJsonObject(), "password"))) {
                throw new CloudServer.ApiError(CloudServer.ERR_SIGNED_IN_ELSEWHERE, "signed in on another phone");
            }
            throw new CloudServer.ApiError(CloudServer.ERR_NOT_SIGNED_IN, "not signed in");
        }
        return user;
    }

    /** The account's profile as sent: every field but the secret ones. */
    static JsonObject profile(JsonObject account) {
        JsonObject profile = account.deepCopy();
        for (String field : SECRET_FIELDS) {
            profile.remove(field);
        }
        if (!profile.has("thirdAccounts")) {
            profile.add("thirdAccounts", new JsonArray());
        }
        return profile;
    }

    String lastValidCode(String account) {
        return validCodes.get(account);
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    String newValidCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- devices ----

    void addDevice(JsonObject device) {
        if (!device.has("bindId")) {
            device.addProperty("bindId", nextBindId);
        }
        nextBindId = Math.max(nextBindId, device.get("bindId").getAsLong() + 1);
        if (!device.has("channels")) {
            device.add("channels", new JsonArray());
        }
        if (!device.has("aps")) {
            device.add("aps", new JsonArray());
        }
        String deviceId = str(device, "deviceId");
        for (JsonElement e : array(device, "channels")) {
            e.getAsJsonObject().addProperty("deviceId", deviceId);
        }
        for (JsonElement e : array(device, "aps")) {
            e.getAsJsonObject().addProperty("deviceId", deviceId);
        }
        if (!device.has("channelNum")) {
            device.addProperty("channelNum", array(device, "channels").size());
        }
        devices.put(deviceId, device);
    }

    /** "bind" if the account owns the device, "share" if it is shared to it, else null. */
    static String relation(JsonObject device, JsonObject account) {
        String name = str(account, "account");
        if (name.equals(str(device, "owner"))) {
            return "bind";
        }
        for (JsonElement e : array(device, "shares")) {
            if (name.equals(e.getAsString())) {
                return "share";
            }
        }
        return null;
    }

    /** The device if the account owns it or has it shared; else a not-found error. */
    JsonObject visibleDevice(JsonObject account, String deviceId) throws CloudServer.ApiError {
        JsonObject device = deviceId == null ? null : devices.get(deviceId);
        if (device == null || relation(device, account) == null) {
            throw new CloudServer.ApiError(CloudServer.ERR_NOT_FOUND, "no device " + deviceId + " on this account");
        }
        return device;
    }

    // ---- messages ----

    void addMessage(JsonObject message) {
        if (!message.has("alarmId")) {
            message.addProperty("alarmId", nextAlarmId);
        }
        long id = message.get("alarmId").getAsLong();
        nextAlarmId = Math.max(nextAlarmId, id + 1);
        if (!message.has("alarmIdStr")) {
            message.addProperty("alarmIdStr", String.valueOf(id));
        }
        messages.add(message);
    }

    // ---- JSON helpers ----

    static String str(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long num(JsonObject object, String name, long fallback) {
        JsonElement e = object == null ? null : object.get(name);
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }
}
