/*
 * Static helpers turn alarm message data into display text, icon resource ids and event keys.
 * getAlarmDescription prefers the message description, then its title, then a localized generic
 * string. getChannelLatestMessageText passes the fields of a channel's latest message to
 * getAlarmTypeText, which matches the type string case-insensitively against UniAlarmMessageType
 * names and returns localized text; a few branches insert the remark, and door branches also
 * depend on ApTypeResolver. The two icon methods map alarm and device type strings to ImageRes
 * ids, falling back to a default icon. getMessageEventKey picks an event name from
 * MessageReportUtils.getMsgType and then from the raw type name; no state is shared, so calls may
 * come in any order.
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import common.res.module.values.ImageRes;
import common.res.module.values.MessageResources;

import com.mm.android.messagemodule.provider.ApTypeResolver;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

/**
 * 报警消息的工具类
 */

public class AlarmMessageUtils {

    /**
     * 获取报警消息的描述文本
     * @param context 上下文
     * @param alarmInfo 消息实体
     * @return 描述、标题或默认文本
     */
    public static String getAlarmDescription(Context context, UniAlarmMessageInfo alarmInfo) {
        // Missing input yields the literal placeholder "error" instead of an exception, so a list
        // row still shows some text.
        if (context == null || alarmInfo == null) {
            return "error";
        }

        String title;
        // TextUtils.isEmpty treats both null and "" as empty, so description "" with title "Door"
        // returns "Door", and both empty fall through to the generic text.
        String description = alarmInfo.getDescription();
        if (!TextUtils.isEmpty(description)) {
            title = description;
        } else if (!TextUtils.isEmpty(alarmInfo.getTitle())) {
            title = alarmInfo.getTitle();
        } else {
            // Same generic string that getAlarmTypeText uses for unknown types.
            title = context.getResources().getString(MessageResources.message_alarm_other);
        }
        return title;
    }

    /**
     * Builds the summary line for a channel's latest message by handing its name, alarm type,
     * remark and apType to getAlarmTypeText, after the same null guard as getAlarmDescription.
     */
    public static String getChannelLatestMessageText(Context mContext, UniChannelLatestMessageInfo entity) {
        if (mContext == null || entity == null) {
            return "error";
        }
        return getAlarmTypeText(mContext, entity.getName(), entity.getAlarmMessageType(), entity.getRemark(), entity.getApType());
    }

    /**
     * Each branch compares the enum constant's name with equalsIgnoreCase, so "ALARMPIR" matches
     * alarmPIR, and a null alarmType matches no branch and keeps the default; the first matching
     * branch wins.
     */
    private static String getAlarmTypeText(Context context, String channelName, String alarmType, String remark, String apType) {
        // Returns the same "error" placeholder as the public callers.
        if (context == null) {
            return "error";
        }
        // Preset default so that any type string not listed below, including null, shows the
        // generic text.
        String alarmTypeText = context.getString(MessageResources.message_alarm_other);
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_pir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(alarmType) ||
                UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(alarmType)) {
            // videoMotion and mobileDetect share one motion-detection text.
            alarmTypeText = context.getString(MessageResources.message_alarm_motion_detect);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmType) ||
                UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmType)) {
            // Wired and wireless low-power types share one text.
            alarmTypeText = context.getString(MessageResources.message_alarm_low_power);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_move);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_no_move);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_no_zigbee_air);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_magnetometer);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_object_moved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_sensor_abnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(alarmType)) {
            // Two resources are joined with no separator: the motion-detect text followed directly
            // by the human text.
            alarmTypeText = context.getString(MessageResources.message_alarm_motion_detect) + context.getString(MessageResources.message_alarm_human);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(alarmType)) {
            // The wording depends on the child type resolved from apType; only ChildType.Channel
            // gets the channel-specific text, and every other result gets the generic one.
            if (ApTypeResolver.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel) {
                alarmTypeText = context.getString(MessageResources.message_alarm_open_door_abnormal_channel);
            } else {
                alarmTypeText = context.getString(MessageResources.message_alarm_open_door_abnormal);
            }
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            if (ApTypeResolver.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel) {
                // The channel variant formats remark into the string, while the non-channel
                // variant below ignores remark.
                alarmTypeText = context.getString(MessageResources.message_alarm_be_opened_door_channel, remark);
            } else {
                alarmTypeText = context.getString(MessageResources.message_alarm_be_opened_door);
            }
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_press_the_door);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_urgency);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_water);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_fault);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_check);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_smoke);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_cloud_storage_expire);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_device_share);
        } else if (UniAlarmMessageType.apShareAdd.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_ap_share_add);
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            // getString with arguments formats like String.format, so a null remark would appear
            // as the text "null".
            alarmTypeText = context.getString(MessageResources.message_alarm_not_opened_door, remark);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_engine_opened_door);
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_hovering);
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(alarmType)) {
            // The hijack text also takes remark as its format argument.
            alarmTypeText = context.getString(MessageResources.message_alarm_hijack, remark);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_call_event);
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType) ||
                UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType)) {
            // alkElec and litElec share one battery text.
            alarmTypeText = context.getString(MessageResources.message_alarm_battery_elec);
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_electric_abnormal);
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_wireless_signal);
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_fire);
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType)) {
            alarmTypeText = context.getString(MessageResources.message_alarm_battery_abnormal);
        }
        return alarmTypeText;
    }


    /**
     * 根据报警类型获取报警图标
     * @param alarmType 报警类型
     * @param devType 设备类型
     * @return 返回报警图标
     */
    public static int getAlarmIconResId(String alarmType, String devType) {
        // Default icon kept when alarmType matches none of the branches, including null.
        int icon = ImageRes.icon_alarm_default;
        // Five types share the low-power icon; electricity is included here although
        // getAlarmTypeText has no text branch for it.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_low_power;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_full_of_elec;
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmType)) {
            // alarmPIR, moveAlarm and noMoveAlarm share the move icon here, whereas
            // getDeviceTypeIconResId gives these same types the motion-sensor icon.
            icon = ImageRes.icon_alarm_move;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_magnetometer;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_object_moved;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(alarmType)) {
            // sensorAbnormal reuses the bell icon, which getDeviceTypeIconResId also uses for the
            // alarm-bell device.
            icon = ImageRes.icon_alarm_bell;
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            // engineOpenedDoor shares the abnormal-door icon rather than the opened-door icon used
            // for beOpenedDoor.
            icon = ImageRes.icon_alarm_open_door_abnormal;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_be_opened_door;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_press_the_door;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_urgency;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_water;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_fault;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_check;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_smoke;
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_electric_abnormal;
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_wireless_signal;
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_fire;
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_battery_abnormal;
        } else if (UniAlarmMessageType.gasAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_gas;
        } else if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_sos;
        } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmType)) {
            // 布撤防消息：遥控器触发的使用单独图标
            if ("RC".equalsIgnoreCase(devType)) {
                // Comparing from the literal keeps a null devType safe; null or any other value
                // takes the general arm-mode icon.
                icon = ImageRes.icon_alarm_arm_mode_remote;
            } else {
                icon = ImageRes.icon_alarm_arm_mode;
            }
        } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_storage_empty;
        } else if (UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_storage_abnormal;
        } else if (UniAlarmMessageType.fireControlHandleAlarm.name().equalsIgnoreCase(alarmType)) {
            // The fire-control types each have their own icon, and their names carry no
            // icon_alarm_ prefix.
            icon = ImageRes.icon_fire_control_handle_alarm;
        } else if (UniAlarmMessageType.fireControlMainPowerFault.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_fire_control_main_power_fault;
        } else if (UniAlarmMessageType.fireControlBackupPowerFault.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_fire_control_backup_power_fault;
        } else if (UniAlarmMessageType.disconnection.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_disconnection;
        } else if (UniAlarmMessageType.highTemAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_high_temperature;
        } else if (UniAlarmMessageType.leakElectric.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_leak_electric;
        } else if (UniAlarmMessageType.electricArcAlarm.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_electric_arc;
        }
        // Only alarmType and, for the arm-mode types, devType decide the result.
        return icon;
    }

    /**
     * 获取设备类型的图标
     * @param alarmType 报警类型
     * @param devType 设备类型
     * @return 图标资源
     */
    public static int getDeviceTypeIconResId(String alarmType, String devType) {
        // Works in two stages: an alarm-type icon is chosen first, and a matching device type then
        // overwrites it. For example, alarmType "lowPower" with an empty devType gives the
        // low-power icon, but the same alarmType with devType matching SMOKEDETECTOR gives the
        // smoke-detector icon and the alarm-based choice is discarded.
        int icon = ImageRes.icon_alarm_default;
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_low_power;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(alarmType)) {
            icon = ImageRes.icon_alarm_full_of_elec;
        } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmType)) {
            // Only lowPower, fullOfElec and the three motion types are recognized in this stage;
            // every other alarm type keeps the default.
            icon = ImageRes.icon_alarm_motion_sensor;
        }

        // The early return is needed. The LOCK branch below calls contains(devType), which throws
        // on null and is true for "" because every string contains the empty string.
        if (TextUtils.isEmpty(devType)) {
            return icon;
        } else if (DHDevice.DeviceType.WD1.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_magnetometer;
        } else if (DHDevice.DeviceType.WM1.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.WM2.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_mobile_sensor;
        } else if (DHDevice.DeviceType.WP2.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_defence;
        } else if (DHDevice.DeviceType.WP3.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_curtain_sensor;
        } else if (DHDevice.DeviceType.WE1.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_urgency_button;
        } else if (DHDevice.DeviceType.LOCK.getDeviceTypeStr().contains(devType) || DHDevice.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_smart_lock;
        } else if (DHDevice.DeviceType.GASSENSOR.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_gas_sensor;
        } else if (DHDevice.DeviceType.WL1.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_water_detector;
        } else if (DHDevice.DeviceType.WS1.getDeviceTypeStr().equals(devType) || DHDevice.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_smoke_detector;
        } else if (DHDevice.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_sak923;
        } else if (DHDevice.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_gas_k9a;
        } else if (DHDevice.DeviceType.REMOTECONTROL.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            // A remote-control device shows the SOS icon rather than a device icon of its own.
            icon = ImageRes.icon_alarm_sos;
        } else if(DHDevice.DeviceType.ALARMBELL.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            // The alarm-bell device shows the same bell icon that getAlarmIconResId uses for
            // sensorAbnormal.
            icon = ImageRes.icon_alarm_bell;
        } else if (DHDevice.DeviceType.wirelessAlarmHost.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_wireless_alarm_host;
        } else if (DHDevice.DeviceType.fPSmokingSensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_fp_smoking_sensor;
        } else if (DHDevice.DeviceType.fPTempSensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_fp_temp_sensor;
        } else if (DHDevice.DeviceType.fPCH4Sensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_fp_ch4_sensor;
        } else if (DHDevice.DeviceType.fPSoundLightAlarm.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_fp_sound_light_alarm;
        } else if (DHDevice.DeviceType.handleAlarmButton.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_handle_alarm_button;
        } else if (DHDevice.DeviceType.intelliElecMonitorDev.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_intelli_elec_monitor;
        } else if (DHDevice.DeviceType.surplusElectricitySensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_surplus_electricity_sensor;
        } else if(DHDevice.DeviceType.temperatureSensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_temperature_sensor;
        } else if(DHDevice.DeviceType.electricitySensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_electricity_sensor;
        } else if(DHDevice.DeviceType.faultElectricArcSensor.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_fault_electric_arc_sensor;
        } else if(DHDevice.DeviceType.imageTypeSmokeDetector.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_image_smoke_detector;
        } else if(DHDevice.DeviceType.flameRecognitionCamera.getDeviceTypeStr().equalsIgnoreCase(devType)) {
            icon = ImageRes.icon_device_flame_recognition_camera;
        }
        // A non-empty devType that matches no branch leaves the alarm-based icon from the first
        // stage in place.
        return icon;
    }

    /**
     * 根据消息类型，获取对应的事件key
     * @param alarmType 报警类型
     * @return 事件key，无匹配时为空字符串
     */
    public static String getMessageEventKey(String alarmType) {
        // Empty string is the "no event" result and is returned when neither the classification
        // nor any name check matches.
        String eventKey = "";
        // Classification comes first, so a type that MessageReportUtils maps to
        // GeneralAlarmMessage or UserPushMessage gets that event even if its name also equals one
        // of the names checked below.
        UniMessageInfo.MsgType type = MessageReportUtils.getMsgType(alarmType);
        if (type == UniMessageInfo.MsgType.GeneralAlarmMessage) {
            eventKey = "event_message_new_alarm_message";
        } else if (type == UniMessageInfo.MsgType.UserPushMessage) {
            eventKey = "event_message_new_personal_message";
        } else if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(alarmType)) {
            eventKey = "event_message_new_system_message";
        } else if (UniAlarmMessageType.message.name().equalsIgnoreCase(alarmType)){
            eventKey = "event_message_new_video_message";
        } else if (UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(alarmType)){
            eventKey = "event_message_new_unbind_message";
        }
        return eventKey;
    }

    /** The event name posted for a new message of this type; see getMessageEventKey. */
    public static String toEventName(String alarmType) {
        // Delegates unchanged, so both methods always return the same key for the same input.
        return getMessageEventKey(alarmType);
    }
}
