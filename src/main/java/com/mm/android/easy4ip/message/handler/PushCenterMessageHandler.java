/*
 * Turns a pushed JSON message into a system or personal UniMessageInfo and packs it into the
 * bundle used for the notification. parseMessage picks the message class from msgSource, fills in
 * the id, the title, the content from alert.body and the receive time, and posts a FinishCallEvent
 * keyed by msgType. buildBundle then reads those fields back out. Any parse failure makes
 * parseMessage return null.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息中心处理器: a system message pushed to every account (msgSource SYSTEM) or a personal message
 * pushed to one (msgSource USER). A system push's data comes as strings, so its alert is JSON
 * text; a message without an alert shows no notification.
 */
class PushCenterMessageHandler extends BasePushNotifier {
    private static final PushCenterMessageHandler INSTANCE = new PushCenterMessageHandler();

    public static PushCenterMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected Bundle buildBundle(Context context, String extras, UniMessageInfo messageInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putBoolean("isPush", true);
        bundle.putString("title", messageInfo.getTitle());
        bundle.putString("notificationTitle", messageInfo.getContent());
        // The time is the local receive time set in parseMessage, not a time taken from the push.
        bundle.putString("notificationTime", DateUtils.formatTime(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
        bundle.putLong("messageID", messageInfo.getId());
        // Content is set only when the push had an alert, which is what this flag reflects.
        bundle.putBoolean("hasAlert", messageInfo.getContent() != null);
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            UniMessageInfo messageInfo;
            // Anything other than USER, including a missing msgSource, becomes a system message.
            if (AppNotificationTag.MsgSourceType.USER.name().equalsIgnoreCase(json.optString("msgSource"))) {
                UniUserPushMessageInfo personal = new UniUserPushMessageInfo();
                personal.setType(json.optString("msgType"));
                personal.setDeviceId(json.optString("msgDeviceId"));
                personal.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                messageInfo = personal;
            } else {
                messageInfo = new UniSystemMessageInfo();
                messageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            }
            // msgId is required: getString throws when it is missing and parseLong when it is not
            // a number, and the catch below turns either into null.
            messageInfo.setId(Long.parseLong(json.getString("msgId")));
            messageInfo.setTitle(json.optString("title"));
            messageInfo.setTime(System.currentTimeMillis());
            Object alert = json.opt("alert");
            if (alert != null) {
                // Accepts alert as a nested object or as JSON text; text that is not JSON throws,
                // and the whole message is then dropped.
                JSONObject alertJson = alert instanceof JSONObject ? (JSONObject) alert : new JSONObject(alert.toString());
                messageInfo.setContent(alertJson.optString("body"));
            }
            // Posted only once parsing has succeeded up to this point, and it carries the raw
            // message text.
            EventBus.getDefault().post(new FinishCallEvent(AlarmMessageUtils.getMessageEventKey(json.optString("msgType")), message));
            return messageInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
