/*
 * Parses alarm pushes that come from an AP child of a device and builds the bundle used to notify
 * about them, including whether an SOS alarm should ring. parseMessage needs both the device in
 * DeviceManager and the AP in the device cache. An SOS alarm is returned for a notification only
 * when shouldRing allows it; otherwise it is saved through the message provider and no
 * notification is shown. A stop-SOS message also posts an extra FinishCallEvent. getInstance hands
 * out one shared instance.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import app.provider.ProviderLocator;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * AP告警到达处理
 */
class ApAlarmPushHandler extends BasePushNotifier {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a partly built
     * handler.
     */
    private static volatile ApAlarmPushHandler instance = null;

    public static ApAlarmPushHandler getInstance() {
        if (instance == null) {
            synchronized (ApAlarmPushHandler.class) {
                if (instance == null) {
                    instance = new ApAlarmPushHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Non-SOS alarms never ring. An SOS rings when the network is down; with a network it rings
     * unless the build is a debug build that is not a test build. For example, an SOS with
     * network, isDebug true and testBuild false gives false.
     */
    static private boolean shouldRing(Context context, UniAlarmMessageInfo messageInfo) {
        // 首先必须是求救告警
        if (!UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            return false;
        }

        // 当网络中断时必须响铃
        if (!ClickUtils.isNetworkAvailable(context)) {
            return true;
        }

        if (!(!LCConfiguration.testBuild && Easy4ipApplication.isDebug)) {
            return true;
        }

        return false;
    }

    @Override
    protected Bundle buildBundle(Context context, String extras, UniMessageInfo msgInfo) {
        UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msgInfo;

        String devSN = messageInfo.getDeviceId();

        String notification = messageInfo.getAlertBody();

        String notificationTime = DateUtils.format(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putString("devSN", devSN);
        bundle.putBoolean("isPush", true);
        // isAp and sosAlarm travel with the tap intent to PushDispatcherActivity and from there on
        // to MainActivity.
        bundle.putBoolean("isAp", true);
        // The notify time is the moment the bundle is built, not the alarm time;
        // PushDispatcherActivity passes it on as a long in its debug broadcast.
        bundle.putLong("MESSAGE_NOTIFY_TIME", System.currentTimeMillis());
        bundle.putBoolean("sosAlarm", UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(messageInfo.getAlarmMessageType()));
        // No title key is stored, so BasePushNotifier takes the notification title from the first
        // line of the alert body.
        bundle.putString("notificationTitle", notification);
        bundle.putString("notificationTime", notificationTime);
        // shouldRing is evaluated again here, so the network state at bundle time decides the ring
        // flag, and that flag picks the notification channel and sound.
        bundle.putBoolean("isNeedRing", shouldRing(context, messageInfo));
        bundle.putString("launchImage", messageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", messageInfo.getId());
        bundle.putBoolean("hasAlert", messageInfo.isHasAlert());
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (!json.has("msgId")) {
                return null;
            }
            UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();

            if (json.has("msgId")) {
                messageInfo.setId(Long.valueOf(json.getString("msgId")));
            }
            if (json.has("msgDeviceId")) {
                messageInfo.setDeviceId(json.getString("msgDeviceId"));
            }

            if (json.has("msgType")) {
                messageInfo.setAlarmMessageType(json.getString("msgType"));
            }

            if (json.has("msgApType")) {
                messageInfo.setChildType(json.getString("msgApType"));
            }
            if (json.has("msgChannelId")) {
                messageInfo.setChildId(json.getString("msgChannelId"));
            }
            if (json.has("msgLinkage")) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                messageInfo.setHasLinkage(Boolean.valueOf(json.getString("msgLinkage")));
            }

            // Seconds are converted as in the general alarm handler: "90" becomes 90000 ms, is
            // formatted as UTC text and is parsed back through DateUtils.
            if (json.has("msgDeviceTime")) {
                SimpleDateFormat simpleDateFormat = DateUtils.createFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = json.getString("msgDeviceTime");
                String timeString = simpleDateFormat.format(new Date(Long.valueOf(time) * 1000));
                messageInfo.setTime(DateUtils.parse(timeString, "yyyy-MM-dd HH:mm:ss").getTime());
            }


            if (json.has("alert")) {
                messageInfo.setHasAlert(json.has("alert"));
                JSONObject alert = json.getJSONObject("alert");
                if (alert.has("launch-image")) {
                    messageInfo.setAlertLaunchImage(alert.getString("launch-image"));
                }
                if (alert.has("body")) {
                    messageInfo.setAlertBody(alert.getString("body"));
                }
            }

            if (json.has("msgToken")) {
                messageInfo.setToken(json.getString("msgToken"));
            }

            if (json.has("title")) {
                messageInfo.setTitle(json.getString("title"));
            }

            messageInfo.setLrecordStopTime(json.optString("msgLrecordStopTime"));
            // msgServerTime is in seconds; a missing key gives "0" and so 0, while a non-numeric
            // value throws and drops the whole message.
            messageInfo.setServerTime(Long.parseLong(json.optString("msgServerTime", "0")) * 1000);

            // Both lookups must succeed. The AP name alone becomes the message name, with no
            // device prefix.
            Device device = DeviceManager.getInstance().getDevice(messageInfo.getDeviceId());

            DHAp dhAp = ProviderLocator.getDeviceCacheManager().getAp(messageInfo.getDeviceId(), messageInfo.getChildId());
            if (dhAp != null && device != null) {
                String ap_name = dhAp.getApName();
                messageInfo.setName(ap_name);
            } else {
                return null;
            }

            messageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;

            // The original payload text is posted, keyed by alarm type, before the code decides
            // whether to notify.
            EventBus.getDefault().post(new FinishCallEvent(
                    AlarmMessageUtils.getMessageEventKey(messageInfo.getAlarmMessageType()), message));
            // For SOS the outcome splits. A ringing SOS returns the message for a notification;
            // otherwise the message is saved with false, and execution falls through to return
            // null, so nothing is shown.
            if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
                // 需要响铃时再发出通知
                if (shouldRing(context, messageInfo)) {
                    return messageInfo;
                }
                else {
                    messageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                    ProviderLocator.getMessageProvider().saveAlarmMessage(messageInfo, false);
                }
            }
            else {
                if (UniAlarmMessageType.sosStopAlarm.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
                    // A stop-SOS also posts a FinishCallEvent that carries only its type, in
                    // addition to the keyed event above.
                    EventBus.getDefault().post(new FinishCallEvent(messageInfo.getAlarmMessageType()));
                }
                // Every non-SOS alarm that got this far is returned and notified.
                return messageInfo;
            }
        } catch (Exception e) {
            // nothing
        }

        return null;
    }

}
