/*
 * Turns the JSON payload of a general alarm push into a UniAlarmMessageInfo, then into the extras
 * bundle that BasePushNotifier shows. Parsing fills fields from optional keys, converts the device
 * time and posts FinishCallEvent updates. It then names the message after the cached device and
 * channel. A missing msgId, an unknown device or any parse exception yields null, so no
 * notification is shown. getInstance hands out one shared instance.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import app.device.util2.DeviceHelper;
import app.module.common.support.prefs.PrefsUtils;
import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 默认告警消息处理器
 */

class AlarmPushHandler extends BasePushNotifier {

    /**
     * Volatile so that the double-checked lock in getInstance never publishes a partly built
     * handler to another thread.
     */
    private static volatile AlarmPushHandler instance = null;

    public static AlarmPushHandler getInstance() {
        if (instance == null) {
            synchronized (AlarmPushHandler.class) {
                if (instance == null) {
                    instance = new AlarmPushHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The check is null-safe and ignores case, so "alarmLocal" and "LocalAlarm" both count as
     * local alarms.
     */
    private boolean isLocalAlarm(UniAlarmMessageInfo messageInfo) {
        return messageInfo.getAlarmMessageType() != null &&
                (messageInfo.getAlarmMessageType().equalsIgnoreCase(("ALARMLOCAL")) ||
                        messageInfo.getAlarmMessageType().equalsIgnoreCase("LOCALALARM"));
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
        // notificationTitle holds the alert body, which BasePushNotifier splits on newlines into
        // title, big text and content text; a non-empty title key takes precedence as the
        // notification title.
        bundle.putString("notificationTitle", notification);
        bundle.putString("title", messageInfo.getTitle());
        bundle.putString("notificationTime", notificationTime);
        bundle.putString("launchImage", messageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", messageInfo.getId());
        // hasAlert is false unless the payload carried an alert object, and without it
        // BasePushNotifier shows nothing.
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

            if (json.has("msgType")) {
                messageInfo.setAlarmMessageType(json.getString("msgType"));
            }
            if (json.has("msgId")) {
                messageInfo.setId(Long.valueOf(json.getString("msgId")));
            }

            if (json.has("msgRemark")) {
                messageInfo.setRemark(json.getString("msgRemark"));
            }

            if (json.has("msgDeviceTime")) {
                // msgDeviceTime is in seconds: "90" becomes 90000 ms and is written out as UTC
                // wall-clock text. That text is parsed back through DateUtils, so the stored time
                // is whatever DateUtils.parse makes of it. A non-numeric value throws, and the
                // whole message becomes null.
                SimpleDateFormat simpleDateFormat = DateUtils.createFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = json.getString("msgDeviceTime");
                String timeString = simpleDateFormat.format(new Date(Long.valueOf(time) * 1000));
                messageInfo.setTime(DateUtils.parse(timeString, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            if (json.has("msgToken")) {
                messageInfo.setToken(json.getString("msgToken"));
            }
            if (json.has("msgDeviceId")) {
                messageInfo.setDeviceId(json.getString("msgDeviceId"));
            }

            if (json.has("msgChannelId")) {
                // For local alarms the channel id is rewritten to "0" in the JSON itself, so both
                // childId and the later JSON event carry "0" whatever the payload said.
                if (isLocalAlarm(messageInfo)) {
                    json.put("msgChannelId", "0");
                }
                messageInfo.setChildId(json.getString("msgChannelId"));
            }

            // This block runs only when alert exists, so hasAlert is then always true.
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

            if (json.has("title")) {
                messageInfo.setTitle(json.getString("title"));
            }

            messageInfo.setLrecordStopTime(json.optString("msgLrecordStopTime"));

            Bundle bundle = new Bundle();
            bundle.putString("device_id", messageInfo.getDeviceId());
            // This event is posted before the device lookup, so subscribers hear of the alarm even
            // when the method later returns null for an unknown device.
            EventBus.getDefault().post(new FinishCallEvent(messageInfo.getAlarmMessageType(), bundle));

            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(messageInfo.getDeviceId());
            if (dhDevice != null) {

                // The payload's msgChannelName is only a fallback; a channel found in the cache
                // under childId replaces it.
                String channelName = "";
                if (json.has("msgChannelName")) {
                    channelName = json.getString("msgChannelName");
                }

                if (PrefsUtils.isNotEmpty(messageInfo.getChildId())) {
                    DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(dhDevice.getDeviceId(), messageInfo.getChildId());
                    if (dhChannel != null) {
                        channelName = dhChannel.getChannelName();
                    }
                }

                // Multi-channel devices get "device-channel": "Door" and "Front" give
                // "Door-Front", and "Door-" if no channel name was found. Single-channel devices
                // use the device name alone.
                messageInfo.setName(DeviceHelper.isMultiChannel(dhDevice) ? dhDevice
                        .getName() + "-" + channelName : dhDevice.getName());
            } else {
                return null;
            }

            messageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;

            // The JSON posted here includes any channel id rewritten for local alarms above.
            EventBus.getDefault().post(new FinishCallEvent(
                    AlarmMessageUtils.getMessageEventKey(messageInfo.getAlarmMessageType()), json.toString()));

            return messageInfo;
        } catch (Exception e) {
            // nothing
        }

        return null;
    }

}
