/*
 * Applies device-state pushes to the device provider: camera on/off, battery and power-adapter
 * readings, and AP door-sensor open/close. parseMessage reads the type, device id and channel from
 * the JSON, branches on the type and writes the new state. Battery-type changes also post a
 * DEVICE_POWER_STATUS EventBus event for screens to refresh. Both overrides return null, so these
 * messages never yield a notification object. A single lazily created instance is shared.
 */
package com.mm.android.easy4ip.message.handler;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.common.baseclass.EventMessage;

import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descrip: 设备状态</br>
 */

public class DeviceStatusMessageHandler extends BasePushNotifier {
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object under
     * double-checked locking.
     */
    private static volatile DeviceStatusMessageHandler instance;

    public static DeviceStatusMessageHandler getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusMessageHandler.class) {
                if (instance == null) {
                    instance = new DeviceStatusMessageHandler();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bundle buildBundle(Context context, String content, UniMessageInfo msgInfo) {
        return null;
    }

    @Override
    protected UniMessageInfo parseMessage(Context context, String content) {
        try {
            Logger2.debug("32752", "DeviceStatusMessageCenter -> " + content);
            JSONObject json = new JSONObject(content);

            String msgType = "";
            // Channel 0 is the default when msgChannelId is absent, so such a battery message
            // updates channel "0". The value -1 only comes from an explicit "-1" in the payload.
            int channelID = 0;
            String apDeviceChannelId = "";
            // optString yields an empty string for a missing msgSource, which makes isApDevice
            // false.
            boolean isApDevice = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(json.optString("msgSource"));
            if (json.has("msgType")) {
                msgType = json.getString("msgType");
            }
            String deviceId = "";
            if (json.has("msgDeviceId")) {
                deviceId = json.getString("msgDeviceId");
            }
            if (json.has("msgChannelId")) {
                // Non-AP channel ids must be integers. Integer.parseInt throws
                // NumberFormatException, which the JSONException catch does not take, so it
                // reaches the caller. AP channel ids stay as text and are used only by the door
                // branch.
                if (!isApDevice) {
                    channelID = Integer.parseInt(json.getString("msgChannelId"));
                } else {
                    apDeviceChannelId = json.getString("msgChannelId");
                }
            }

            if (UniAlarmMessageType.closeCamera.name().equalsIgnoreCase(msgType)) {
                // closeCamera stores CameraStatus.on and reports true to ErrorReporter, while
                // openCamera below stores off and reports false.
                ProviderLocator.getDeviceProvider().setCameraStatus(deviceId, String.valueOf(channelID), DHChannel.CameraStatus.on.name());
                ErrorReporter.notifyCameraStatus(deviceId, channelID, true, context);
            } else if (UniAlarmMessageType.openCamera.name().equalsIgnoreCase(msgType)) {
                ProviderLocator.getDeviceProvider().setCameraStatus(deviceId, String.valueOf(channelID), DHChannel.CameraStatus.off.name());
                ErrorReporter.notifyCameraStatus(deviceId, channelID, false, context);
            } else if (UniAlarmMessageType.adapter.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.battery.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.batteryAdapter.name().equalsIgnoreCase(msgType)) {
                int remark = 0;
                if (json.has("remark")) {
                    // remark defaults to 0 when absent, and non-numeric text throws the same
                    // uncaught NumberFormatException.
                    remark = Integer.parseInt(json.getString("remark"));
                }
                // With channel -1, the message type text goes in the second argument instead of a
                // channel number. For example, a battery message on channel 2 passes "2" there,
                // while one on -1 passes "battery".
                if (channelID == -1) {
                    ProviderLocator.getDeviceProvider().setBatteryStatus(deviceId, msgType, String.valueOf(remark), "", "");
                } else {
                    ProviderLocator.getDeviceProvider().setBatteryStatus(deviceId, String.valueOf(channelID), String.valueOf(remark), "", "");
                }

                //更新设备界面状态
                Bundle device_msg_status = new Bundle();
                // Listeners receive the parsed channel number, including -1 or the default 0.
                device_msg_status.putString("msgDeviceId", deviceId);
                device_msg_status.putInt("msgChannelId", channelID);
                EventMessage<Bundle> uEventMessage = new EventMessage<Bundle>(device_msg_status);
                uEventMessage.setEventCode(LCConfiguration.DEVICE_POWER_STATUS);
                EventBus.getDefault().post(uEventMessage);

            } else if (UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.closedoormagnetic.name().equalsIgnoreCase(msgType)) {
                // Only the two door types reach here. The status is written under the AP channel
                // text, which stays empty for non-AP messages.
                DHAp.DoorStatus doorStatus = UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType) ?
                        DHAp.DoorStatus.open : DHAp.DoorStatus.close;
                ProviderLocator.getDeviceProvider().setDoorStatus(deviceId, apDeviceChannelId, doorStatus.name());
            }
        } catch (JSONException ignored) {
        }
        // Every path ends here with null, including unknown types and JSON errors.
        return null;
    }

}
