package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 系统消息处理器: a system message pushed to every account (msgSource SYSTEM). Its data comes as
 * strings, so the alert is JSON text; a message without an alert shows no notification.
 */
class SystemMessageHandler extends BasePushNotifier {
    private static final SystemMessageHandler INSTANCE = new SystemMessageHandler();

    public static SystemMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected Bundle buildBundle(Context context, String extras, UniMessageInfo messageInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", messageInfo.getContent());
        bundle.putString("notificationTime", DateUtils.formatTime(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
        bundle.putLong("messageID", messageInfo.getId());
        bundle.putBoolean("hasAlert", messageInfo.getContent() != null);
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            UniSystemMessageInfo messageInfo = new UniSystemMessageInfo();
            messageInfo.setId(Long.parseLong(json.getString("msgId")));
            messageInfo.setTitle(json.optString("title"));
            messageInfo.setTime(System.currentTimeMillis());
            Object alert = json.opt("alert");
            if (alert != null) {
                JSONObject alertJson = alert instanceof JSONObject ? (JSONObject) alert : new JSONObject(alert.toString());
                messageInfo.setContent(alertJson.optString("body"));
            }
            messageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            EventBus.getDefault().post(new FinishCallEvent(AlarmMessageUtils.getMessageEventKey(json.optString("msgType")), message));
            return messageInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
