/*
 * Handles device online/offline pushes. It validates the payload, builds a UniAlarmMessageInfo,
 * updates device or AP-channel status through the device provider, and posts a
 * DEVICE_ONLINE_STATUS EventBus event for each message that passes validation. Only an offline
 * message carrying an alert is returned, and buildBundle turns that object into notification
 * extras. handleOfflineEvent chooses the update by channel count and channel id, and may refresh
 * the device list on a background thread through postStatusUpdate. A single lazily created
 * instance is shared.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.common.baseclass.EventMessage;

import app.provider.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Descrip: 操作设备状态</br>
 */

class OnlineStatusMessageHandler extends BasePushNotifier {
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile OnlineStatusMessageHandler instance;

    public static OnlineStatusMessageHandler getInstance() {
        if (instance == null) {
            synchronized (OnlineStatusMessageHandler.class) {
                if (instance == null) {
                    instance = new OnlineStatusMessageHandler();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bundle buildBundle(Context context, String content, UniMessageInfo msgInfo) {
        // The cast requires the UniAlarmMessageInfo built by parseMessage, and isPush is always
        // true here, with no ring flag.
        UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msgInfo;
        String alertBody = messageInfo.getAlertBody();
        String notificationTime = DateUtils.formatTime(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putString("devSN", messageInfo.getDeviceId());
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", alertBody);
        bundle.putString("notificationTime", notificationTime);
        bundle.putString("launchImage", messageInfo.getAlertLaunchImage());
        bundle.putLong("messageID", messageInfo.getId());
        bundle.putBoolean("hasAlert", messageInfo.isHasAlert());
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String content) {
        try {
            JSONObject jsonMsg = new JSONObject(content);
            // optString gives an empty string for a missing type, which matches neither online nor
            // offline below.
            String msgType = jsonMsg.optString("msgType");
            String deviceId;
            // -1 means no channel. It stays -1 when msgChannelId is absent or the source is AP,
            // and handleOfflineEvent treats it as the whole device.
            int channelID = -1;
            String apChannelID = "";
            boolean isApDevice = false;
            if (jsonMsg.has("msgSource")) {
                isApDevice = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(jsonMsg.getString("msgSource"));
            }
            if (jsonMsg.has("msgDeviceId")) {
                deviceId = jsonMsg.getString("msgDeviceId");
            } else {
                deviceId = "";
            }
            if (jsonMsg.has("msgChannelId")) {
                if (isApDevice) {
                    apChannelID = jsonMsg.getString("msgChannelId");
                } else {
                    // A non-numeric id throws NumberFormatException, which the catch below takes,
                    // so the method returns null before any update or event.
                    channelID = Integer.parseInt(jsonMsg.getString("msgChannelId"));
                }
            }

            // Both checks run before any provider call or event, so a payload lacking a device id
            // or msgId has no side effects.
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            if (!jsonMsg.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo uniMessageInfo = new UniAlarmMessageInfo();
            uniMessageInfo.setDeviceId(deviceId);
            if (jsonMsg.has("msgType")) {
                uniMessageInfo.setAlarmMessageType(jsonMsg.getString("msgType"));
            }
            if (jsonMsg.has("msgId")) {
                uniMessageInfo.setId(Long.valueOf(jsonMsg.getString("msgId")));
            }
            if (jsonMsg.has("msgDeviceTime")) {
                SimpleDateFormat simpleDateFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Seconds are scaled to milliseconds (90 becomes 90000, shown as 00:01:30 in UTC).
                // DateUtils.parseDate then reads that text back, so the stored value depends on
                // its zone.
                String deviceTimeStrUTC = simpleDateFormat.format(new Date(Long.valueOf(jsonMsg.getString("msgDeviceTime")) * 1000));
                uniMessageInfo.setTime(DateUtils.parseDate(deviceTimeStrUTC, "yyyy-MM-dd HH:mm:ss").getTime());
            }
            if (jsonMsg.has("alert")) {
                // Inside this branch the argument is always true, so hasAlert is never set false
                // here.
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

            // An AP offline writes the AP channel status and skips handleOfflineEvent. An AP
            // online goes to handleOfflineEvent with channel -1, and for a cached device it lands
            // in the FinishCallEvent branch because it is not offline.
            if (isApDevice && "offline".equalsIgnoreCase(msgType)) {
                //处理AP设备通道上下线状态消息
                ProviderLocator.getDeviceProvider().setApChannelStatus(deviceId, apChannelID, msgType);
            } else if (isOnlineOrOffline(msgType)) {
                //处理设备上下线消息
                handleOfflineEvent(deviceId, msgType, channelID, jsonMsg.toString());
            }

            //更新设备界面状态
            Bundle device_msg_status = new Bundle();
            // Posted for any msgType that passed validation, including types other than online and
            // offline.
            device_msg_status.putString(LCConfiguration.DEVICE_ONLINE_STATUS, msgType);
            device_msg_status.putString("devSN", deviceId);
            EventMessage<Bundle> uEventMessage = new EventMessage<Bundle>(device_msg_status) {
            };
            uEventMessage.setEventCode(LCConfiguration.DEVICE_ONLINE_STATUS);
            EventBus.getDefault().post(uEventMessage);
            // This check is case-sensitive, unlike the earlier ones, so only the exact lowercase
            // "offline" with an alert returns the message. Everything else returns null after the
            // event.
            if (("offline").equals(msgType) && jsonMsg.has("alert")) {
                uniMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                return uniMessageInfo;
            }
        } catch (Exception e) {
            // Malformed content or a failed update lands here and skips the status event.
            e.printStackTrace();
        }
        return null;
    }

    private boolean isOnlineOrOffline(String status) {
        // Case-insensitive, so "ONLINE" and "Offline" both count.
        return "offline".equalsIgnoreCase(status) || "online".equalsIgnoreCase(status);
    }

    private void postStatusUpdate(final String deviceId, final String status) {
        // Each call starts its own thread, so the caller returns without waiting, and refreshes
        // from back-to-back pushes may finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProviderLocator.getDeviceProvider().refreshDeviceStatus(deviceId, status);
            }
        }).start();
    }

    private void handleOfflineEvent(String deviceId, String status, int channelID, String jsonStr) {
        // A device missing from the local cache has nothing to update here.
        DHDevice entity = ProviderLocator.getDeviceProvider().getDevice(deviceId);
        if (entity == null) {
            return;
        }
        int channelNum = entity.getChannelNum();
        // Devices with 0 or 1 channel going offline get the device, channel "0" and device-list
        // status set together, whatever channel id arrived. Any online message, and an offline
        // message for a specific channel of a multi-channel device, falls through to the
        // FinishCallEvent branch. For example, a 4-channel device with offline on msgChannelId 2
        // only closes the ringing page.
        if ("offline".equalsIgnoreCase(status) && (channelNum == 1 || channelNum == 0)) {
            ProviderLocator.getDeviceProvider().setDeviceStatus(deviceId, status);
            ProviderLocator.getDeviceProvider().setChannelStatus(deviceId, String.valueOf(0), status);
            ProviderLocator.getDeviceProvider().setDeviceListStatus(deviceId, status);
        } else if ("offline".equalsIgnoreCase(status) && channelID == -1) {
            // A multi-channel device going offline with channel -1 gets its status set now, and
            // its list entry refreshed on a background thread.
            ProviderLocator.getDeviceProvider().setDeviceStatus(deviceId, status);
            //更新设备列表的在线状态
            postStatusUpdate(deviceId, status);
        } else {
            //需要关闭当前有效的响铃页面
            EventBus.getDefault().post(new FinishCallEvent("event_message_on_offline", jsonStr));
        }
    }
}
