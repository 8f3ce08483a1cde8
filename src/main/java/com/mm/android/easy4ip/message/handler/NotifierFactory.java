/*
 * Chooses a push handler for an incoming message by testing it in a fixed order: system pushes
 * first, then the msgType groups for online state, camera open and close, and storage, then
 * msgSource AP or USER, then whether msgId is present. Text that is not valid JSON, and JSON that
 * matches none of the tests, fall back to AlarmPushHandler.
 */
package com.mm.android.easy4ip.message.handler;

import android.text.TextUtils;

import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the notifier that handles a pushed message, by its msgType and msgSource.
 */
public class NotifierFactory {
    private static final NotifierFactory INSTANCE = new NotifierFactory();

    public static NotifierFactory getInstance() {
        return INSTANCE;
    }

    /** Null when an alarm push has no message (a system push carries its own in its data). */
    public BasePushNotifier getNotifier(boolean isSystemMsg, String message) {
        if (isSystemMsg) {
            return PushCenterMessageHandler.getInstance();
        }
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            // Text that is not JSON still goes to the generic alarm handler rather than being
            // dropped.
            return AlarmPushHandler.getInstance();
        }
        // optString gives an empty string when msgType is absent; that matches no type, so the
        // checks fall through to msgSource.
        String msgType = json.optString("msgType");
        if (is(msgType, UniAlarmMessageType.online, UniAlarmMessageType.offline, UniAlarmMessageType.offlineNotify)) {
            return OnlineStatusMessageHandler.getInstance();
        }
        if (is(msgType, UniAlarmMessageType.closeCamera, UniAlarmMessageType.openCamera)) {
            return DeviceStatusMessageHandler.getInstance();
        }
        if (is(msgType, UniAlarmMessageType.storageEmpty, UniAlarmMessageType.storageAbnormal,
                UniAlarmMessageType.storageRecoverFail, UniAlarmMessageType.storageRecoverOk, UniAlarmMessageType.storageNormal)) {
            return StorageMessageHandler.getInstance();
        }
        // Checked after the msgType tests; for example, an AP message with msgType online goes to
        // the online status handler.
        if (AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(json.optString("msgSource"))) {
            return ApAlarmPushHandler.getInstance();
        }
        if (AppNotificationTag.MsgSourceType.USER.name().equalsIgnoreCase(json.optString("msgSource"))) {
            return PushCenterMessageHandler.getInstance();
        }
        // Example: {"msgId":"5"} with no known type or source goes to AlarmMessageHandler, while
        // {} goes to AlarmPushHandler.
        if (json.has("msgId")) {
            return AlarmMessageHandler.getInstance();
        }
        return AlarmPushHandler.getInstance();
    }

    /**
     * Case-insensitive match of msgType against the enum names; returns true at the first match.
     */
    private static boolean is(String msgType, UniAlarmMessageType... types) {
        for (UniAlarmMessageType type : types) {
            if (type.name().equalsIgnoreCase(msgType)) {
                return true;
            }
        }
        return false;
    }
}
