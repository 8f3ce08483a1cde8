/*
 * Wraps one pushed message's JSON object and reads its fields by key. Builder, or its alias
 * Parser, parses the raw string once in build(), and each getter then reads from the same
 * JSONObject. Several getters are aliases of one key, for example the three channel getters all
 * read msgChannelId. RemarkParser is a separate parser that reads the type out of a remark string.
 */
package com.mm.android.messagemodule.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a pushed message (the JSON the push service delivers: msgId, msgType,
 * msgDeviceId, msgChannelId, msgApType, msgDeviceTime in seconds, ...).
 */
public class MessageJsonParser {
    /**
     * Parsed once by Builder.build and only read afterwards.
     */
    private final JSONObject json;

    private MessageJsonParser(JSONObject json) {
        this.json = json;
    }

    private String text(String key) {
        // Uses optString with an empty-string default, so a missing key reads as "" rather than
        // throwing.
        return json.optString(key, "");
    }

    public String getType() {
        return text("msgType");
    }

    public String getAlarmMessageType() {
        return getType();
    }

    public boolean isAp() {
        // True whenever msgApType is present and non-empty, whatever its value.
        return !TextUtils.isEmpty(getApType());
    }

    public String getApType() {
        return text("msgApType");
    }

    public String getDeviceId() {
        return text("msgDeviceId");
    }

    public String getDeviceSnCode() {
        return getDeviceId();
    }

    public String getChildId() {
        return text("msgChannelId");
    }

    public String getChannelId() {
        return getChildId();
    }

    public String getChannelIndex() {
        return getChildId();
    }

    public boolean getHasLinkage() {
        // Only "true" in any case gives true; a missing key or any other text gives false.
        return Boolean.parseBoolean(text("msgLinkage"));
    }

    public long getId() {
        String id = text("msgId");
        // A missing id gives 0, but non-numeric text makes parseLong throw NumberFormatException.
        return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
    }

    public String getToken() {
        return text("msgToken");
    }

    public String getRemark() {
        // msgRemark wins whenever the key exists, even if empty; remark is read only when
        // msgRemark is absent.
        return json.has("msgRemark") ? text("msgRemark") : text("remark");
    }

    public String getChannelName() {
        return text("msgChannelName");
    }

    public String getDeviceName() {
        return text("msgDeviceName");
    }

    public String getTitle() {
        return text("title");
    }

    /** The device time of the message in milliseconds. */
    public long getTime() {
        String seconds = text("msgDeviceTime");
        // Converts seconds to milliseconds, for example "12" becomes 12000. A missing value gives
        // 0, and non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds) * 1000L;
    }

    public static class Builder {
        private final String message;

        public Builder(String message) {
            this.message = message;
        }

        /**
         * The string is parsed here, not in the constructor, so malformed JSON surfaces as a
         * JSONException from build.
         */
        public MessageJsonParser build() throws JSONException {
            return new MessageJsonParser(new JSONObject(message));
        }
    }

    /**
     * Adds nothing to Builder; it only gives the same construction another name.
     */
    public static class Parser extends Builder {
        public Parser(String message) {
            super(message);
        }
    }

    /**
     * Reads the client part of a message remark: {"client": {"type": ...}}.
     */
    public static class RemarkParser {
        private final String remark;

        public RemarkParser(String remark) {
            this.remark = remark;
        }

        public Remark parse() throws JSONException {
            JSONObject json = new JSONObject(remark);
            // When there is no client object, type is read from the top level instead, and a
            // missing type gives "".
            JSONObject client = json.optJSONObject("client");
            return new Remark((client != null ? client : json).optString("type", ""));
        }
    }

    public static class Remark {
        private final String type;

        Remark(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
