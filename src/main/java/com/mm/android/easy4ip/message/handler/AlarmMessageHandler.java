/*
 * Turns an alarm push payload into a UniAlarmMessageInfo. For a cached device with at least one
 * channel, it closes any open ringing page and, unless the ring check is true, wakes the screen
 * and passes the message to the message provider. parseMessage fills the object from the JSON
 * fields and the local device cache. buildBundle turns a parsed object into notification extras.
 * shouldSuppressRing feeds both the bundle's isNeedRing flag and the early return in parseMessage,
 * and a single lazily created instance is shared.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.common.KeyguardWakeManager;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;

import common.module.app.base.util.IdChecker;
import app.provider.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descrip: 处理告警消息 </br>
 */
class AlarmMessageHandler extends BasePushNotifier {

    /**
     * Volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * built object, which the double-checked locking relies on.
     */
    private static volatile AlarmMessageHandler instance;

    public static AlarmMessageHandler getInstance() {
        if (instance == null) {
            synchronized (AlarmMessageHandler.class) {
                if (instance == null) {
                    instance = new AlarmMessageHandler();
                }
            }
        }
        return instance;
    }


    @Override
    protected Bundle buildBundle(Context context, String extras, UniMessageInfo msgInfo) {

        // The cast throws ClassCastException for any other message class, so msgInfo must be the
        // UniAlarmMessageInfo that parseMessage built.
        UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msgInfo;
        String alertBody = messageInfo.getAlertBody();
        String notificationTime = DateUtils.formatTime(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putString("devSN", messageInfo.getDeviceId());
        bundle.putLong("MESSAGE_NOTIFY_TIME", System.currentTimeMillis());
        // isPush starts true and is cleared below only for callNoAnswered alarms, while talkCallId
        // is true for every alarm.
        bundle.putBoolean("isPush", true);
        bundle.putBoolean("talkCallId", true);
        if (UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            bundle.putBoolean("isPush", false);
        }
        bundle.putString("notificationTitle", alertBody);
        bundle.putString("notificationTime", notificationTime);
        // isNeedRing takes shouldSuppressRing's result as it is. For example, with the app in the
        // background this is true whatever the other flags hold.
        bundle.putBoolean("isNeedRing", shouldSuppressRing(context, messageInfo));
        bundle.putString("launchImage", messageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", messageInfo.getId());
        bundle.putBoolean("hasAlert", messageInfo.isHasAlert());
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String content) {
        try {
            Logger2.debug("32752", content);
            JSONObject jsonMsg = new JSONObject(content);

            // Without msgId nothing is parsed and no side effects run, so the has("msgId") check
            // further down always passes.
            if (!jsonMsg.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo uniMessageInfo = new UniAlarmMessageInfo();

            if (jsonMsg.has("msgType")) {
                uniMessageInfo.setAlarmMessageType(jsonMsg.getString("msgType"));
            }
            if (jsonMsg.has("msgId")) {
                // Long.valueOf throws NumberFormatException on non-numeric text. That is not a
                // JSONException, so it is not caught here and reaches the caller.
                uniMessageInfo.setId(Long.valueOf(jsonMsg.getString("msgId")));
            }
            if (jsonMsg.has("msgRemark")) {
                uniMessageInfo.setRemark(jsonMsg.getString("msgRemark"));
            }
            if (jsonMsg.has("msgDeviceTime")) {
                SimpleDateFormat simpleDateFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime is in seconds and is scaled to milliseconds, so 90 becomes 90000,
                // which formats as 00:01:30 on the UTC clock. DateUtils.parseDate then reads that
                // text back, so the stored time depends on the zone that parser uses.
                String deviceTimeStrUTC = simpleDateFormat.format(new Date(Long.valueOf(jsonMsg.getString("msgDeviceTime")) * 1000));
                uniMessageInfo.setTime(DateUtils.parseDate(deviceTimeStrUTC, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            if (jsonMsg.has("msgDeviceId")) {
                uniMessageInfo.setDeviceId(jsonMsg.getString("msgDeviceId"));
            }
            if (jsonMsg.has("msgChannelId")) {
                uniMessageInfo.setChildId(jsonMsg.getString("msgChannelId"));
            }

            if (jsonMsg.has("alert")) {
                // has("alert") is true inside this branch, so hasAlert is only ever set to true
                // and is left unset when the field is absent. A non-object alert value makes
                // getJSONObject throw JSONException, and the method returns null.
                uniMessageInfo.setHasAlert(jsonMsg.has("alert"));
                JSONObject alert = jsonMsg.getJSONObject("alert");
                if (alert.has("launch-image")) {
                    String launchImage = alert.getString("launch-image");
                    uniMessageInfo.setAlertLaunchImage(launchImage);
                }
                if (alert.has("body")) {
                    String body = alert.getString("body");
                    uniMessageInfo.setAlertBody(body);
                }
            }

            // With no cached device for this id, the name stays unset and the channel-count check
            // below fails, so the method ends with null.
            Device device = DeviceManager.getInstance().getDevice(uniMessageInfo.getDeviceId());
            if (device != null) {
                if (IdChecker.isValid(uniMessageInfo.getChildId())) {
                    DHChannel channel = ProviderLocator.getDeviceProvider().getChannel(device.getSN(), uniMessageInfo.getChildId());
                    if (channel != null) {
                        channel.getChannelName();
                    }
                }
                uniMessageInfo.setName(device.getDeviceName());
            }
            uniMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;

            Logger2.debug("32752", "msgArriveTime-> " + DateUtils.formatCurrentTime("%04d%02d%02d%02d%02d%02d"));
            // Only cached devices with a channel count above zero get the ringing-page close, the
            // screen wake and the provider hand-off. The FinishCallEvent is posted before the ring
            // check, so an open ringing page closes even when the method returns early.
            if (device != null && device.getChannelCount() > 0) {
                //需要关闭当前有效的响铃页面
                EventBus.getDefault().post(new FinishCallEvent(AlarmMessageUtils.toEventName(uniMessageInfo.getAlarmMessageType()), jsonMsg.toString()));
                //如果不需要弹出告警铃声，则不添加未读信息
                if (shouldSuppressRing(context, uniMessageInfo))
                    return uniMessageInfo;
                // 唤醒键盘
                if (!AppUtils.isScreenOn()) {
                    // wakeUp runs only while the screen is off.
                    KeyguardWakeManager.getInstance(context).wakeUp();
                }
                uniMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                // The provider receives the message only when the ring check was false, and the
                // method still returns null afterwards. The caller therefore gets a message object
                // only from the early return above.
                ProviderLocator.getMessageProvider().handleAlarmMessage(uniMessageInfo, false);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * True if any of five conditions holds: the app is not in the foreground, the type is
     * callNoAnswered (case-insensitive), alarmCallDisabled is set, isDebug is false, or
     * alarmCallBlocked is set. For example, a foreground app with a callNoAnswered alarm gives
     * true whatever the flags hold.
     */
    private static boolean shouldSuppressRing(Context context, UniAlarmMessageInfo info) {
        return !ClickUtils.isAppInForeground(context) || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(info.getAlarmMessageType())
                || LCConfiguration.alarmCallDisabled || !Easy4ipApplication.isDebug || LCConfiguration.alarmCallBlocked;
    }

}
