/*
 * Handles storage-card pushes. For the five storage message types, it records the card status on
 * the cached device, posts a LocalStorageEvent naming the device, and returns the parsed message
 * for notification. parseMessage builds a UniAlarmMessageInfo from the JSON and then maps the type
 * to a card status and an event name. buildBundle turns the returned object into notification
 * extras. Any other type, an unknown device or unparsable content yields null, and a single lazily
 * created instance is shared.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.localstorage.LocalStorageEvent;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.provider.ProviderLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Descrip: 存储器消息</br>
 */

class StorageMessageHandler extends BasePushNotifier {
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile StorageMessageHandler instance;

    public static StorageMessageHandler getInstance() {
        if (instance == null) {
            synchronized (StorageMessageHandler.class) {
                if (instance == null) {
                    instance = new StorageMessageHandler();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bundle buildBundle(Context context, String content, UniMessageInfo msgInfo) {
        // The cast requires the UniAlarmMessageInfo from parseMessage. launch-image is parsed
        // there but not put into this bundle.
        UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) msgInfo;
        String alertBody = messageInfo.getAlertBody();
        String notificationTime = DateUtils.formatTime(messageInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", messageInfo);
        bundle.putString("devSN", messageInfo.getDeviceId());
        bundle.putBoolean("isPush", true);
        bundle.putString("notificationTitle", alertBody);
        bundle.putString("notificationTime", notificationTime);
        bundle.putLong("messageID", messageInfo.getId());
        bundle.putBoolean("hasAlert", messageInfo.isHasAlert());
        return bundle;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String content) {
        try {
            JSONObject jsonMessage = new JSONObject(content);

            // Without msgId nothing is parsed, so the has("msgId") test just below always passes.
            if (!jsonMessage.has("msgId")) {
                return null;
            }
            UniAlarmMessageInfo uniMessageInfo = new UniAlarmMessageInfo();
            if (jsonMessage.has("msgId")) {
                uniMessageInfo.setId(Long.valueOf(jsonMessage.getString("msgId")));
            }
            String messageType = "";
            if (jsonMessage.has("msgType")) {
                messageType = jsonMessage.getString("msgType");
            }
            // The type is stored even when absent, as an empty string, which then matches none of
            // the storage types.
            uniMessageInfo.setAlarmMessageType(messageType);
            if (jsonMessage.has("alert")) {
                // Inside this branch the argument is always true, so hasAlert is never set false
                // here.
                uniMessageInfo.setHasAlert(jsonMessage.has("alert"));
                JSONObject alertMsg = jsonMessage.getJSONObject("alert");
                if (alertMsg.has("launch-image")) {
                    String imageUrl = alertMsg.getString("launch-image");
                    uniMessageInfo.setAlertLaunchImage(imageUrl);
                }
                if (alertMsg.has("body")) {
                    String body = alertMsg.getString("body");
                    uniMessageInfo.setAlertBody(body);
                }
            }
            if (jsonMessage.has("msgDeviceTime")) {
                // Each message gets its own formatter set to UTC. Seconds are scaled to
                // milliseconds, so 90 becomes 90000, read as 00:01:30.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Non-numeric text throws NumberFormatException, which the catch below takes, and
                // the method returns null.
                String deviceTimeStrUTC = simpleDateFormat.format(new Date(Long.valueOf(jsonMessage.getString("msgDeviceTime")) * 1000));
                uniMessageInfo.setTime(DateUtils.parseDate(deviceTimeStrUTC, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            String deviceId = "";
            // Only these five types change card status or post an event. Any other type skips the
            // block and ends with null.
            if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(messageType) ||
                    UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(messageType) ||
                    UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(messageType) ||
                    UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(messageType) ||
                    UniAlarmMessageType.storageNormal.name().equalsIgnoreCase(messageType)) {

                if (jsonMessage.has("msgDeviceId")) {
                    deviceId = jsonMessage.getString("msgDeviceId");
                }
                uniMessageInfo.setDeviceId(deviceId);
                // messageType cannot be empty here because it matched a storage name, so the
                // device id is the test that matters.
                if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(messageType)) {

                    DHDevice entity = ProviderLocator.getDeviceProvider().getDevice(deviceId);
                    // An uncached device ends the method before any status is written or event
                    // posted.
                    if (null == entity)
                        return null;
                    uniMessageInfo.setName(entity.getName());
                    // The defaults are the device's current card status and recoverSuccess, but
                    // each of the five types replaces both. For example, storageAbnormal stores
                    // abnormal and posts recoverAbnormal, and storageEmpty stores empty and posts
                    // recoverEmpty.
                    String recoverStatus = entity.getSdcardStatus();
                    String eventString = LocalStorageEvent.recoverSuccess;
                    if (UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(messageType)) {
                        recoverStatus = DHDevice.SdcardStatus.abnormal.name();
                        eventString = LocalStorageEvent.recoverFailed;
                    } else if (UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(messageType)) {
                        recoverStatus = DHDevice.SdcardStatus.abnormal.name();
                        eventString = LocalStorageEvent.recoverAbnormal;
                    } else if (UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(messageType)) {
                        recoverStatus = DHDevice.SdcardStatus.normal.name();
                        eventString = LocalStorageEvent.recoverSuccess;
                    } else if (UniAlarmMessageType.storageNormal.name().equalsIgnoreCase(messageType)) {
                        recoverStatus = DHDevice.SdcardStatus.normal.name();
                        eventString = LocalStorageEvent.storageNormal;
                    } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(messageType)) {
                        recoverStatus = DHDevice.SdcardStatus.empty.name();
                        eventString = LocalStorageEvent.recoverEmpty;
                    }
                    // The status is written first, and then the event goes out with the device id
                    // under device_id.
                    ProviderLocator.getDeviceProvider().setSdcardStatus(deviceId, recoverStatus);
                    LocalStorageEvent event = new LocalStorageEvent(eventString);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    event.setBundle(bundle);
                    EventBus.getDefault().post(event);
                    // Marked GeneralAlarmMessage and returned, so every handled storage type
                    // yields a notification object.
                    uniMessageInfo.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
                    return uniMessageInfo;
                }
                // Reached when msgDeviceId is missing or empty.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for non-storage types and caught exceptions.
        return null;
    }
}
