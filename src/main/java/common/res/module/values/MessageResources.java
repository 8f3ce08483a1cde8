/*
 * Gathers string resource ids under plain names, each copied from the R.string field of the same
 * name when the class loads. Every entry belongs to the message_alarm_ set of strings.
 */
package common.res.module.values;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private MessageResources() {
    }

    /**
     * From here to the end, each constant copies R.string under the identical name. Adding a
     * string here needs a matching string resource, or the code will not compile.
     */
    public static final int message_alarm_ap_share_add = R.string.message_alarm_ap_share_add;
    public static final int message_alarm_battery_abnormal = R.string.message_alarm_battery_abnormal;
    public static final int message_alarm_battery_elec = R.string.message_alarm_battery_elec;
    public static final int message_alarm_be_opened_door = R.string.message_alarm_be_opened_door;
    /**
     * The _channel entries are separate strings next to their plain versions, such as
     * message_alarm_be_opened_door. They are not derived from them.
     */
    public static final int message_alarm_be_opened_door_channel = R.string.message_alarm_be_opened_door_channel;
    public static final int message_alarm_call_event = R.string.message_alarm_call_event;
    public static final int message_alarm_check = R.string.message_alarm_check;
    public static final int message_alarm_cloud_storage_expire = R.string.message_alarm_cloud_storage_expire;
    public static final int message_alarm_device_share = R.string.message_alarm_device_share;
    public static final int message_alarm_electric_abnormal = R.string.message_alarm_electric_abnormal;
    public static final int message_alarm_engine_opened_door = R.string.message_alarm_engine_opened_door;
    public static final int message_alarm_fault = R.string.message_alarm_fault;
    public static final int message_alarm_fire = R.string.message_alarm_fire;
    public static final int message_alarm_hijack = R.string.message_alarm_hijack;
    public static final int message_alarm_hovering = R.string.message_alarm_hovering;
    public static final int message_alarm_human = R.string.message_alarm_human;
    public static final int message_alarm_low_power = R.string.message_alarm_low_power;
    public static final int message_alarm_magnetometer = R.string.message_alarm_magnetometer;
    public static final int message_alarm_motion_detect = R.string.message_alarm_motion_detect;
    public static final int message_alarm_move = R.string.message_alarm_move;
    public static final int message_alarm_no_move = R.string.message_alarm_no_move;
    public static final int message_alarm_no_zigbee_air = R.string.message_alarm_no_zigbee_air;
    public static final int message_alarm_not_opened_door = R.string.message_alarm_not_opened_door;
    public static final int message_alarm_object_moved = R.string.message_alarm_object_moved;
    public static final int message_alarm_open_door_abnormal = R.string.message_alarm_open_door_abnormal;
    public static final int message_alarm_open_door_abnormal_channel = R.string.message_alarm_open_door_abnormal_channel;
    public static final int message_alarm_other = R.string.message_alarm_other;
    public static final int message_alarm_pir = R.string.message_alarm_pir;
    public static final int message_alarm_press_the_door = R.string.message_alarm_press_the_door;
    public static final int message_alarm_sensor_abnormal = R.string.message_alarm_sensor_abnormal;
    public static final int message_alarm_smoke = R.string.message_alarm_smoke;
    public static final int message_alarm_urgency = R.string.message_alarm_urgency;
    public static final int message_alarm_water = R.string.message_alarm_water;
    public static final int message_alarm_wireless_signal = R.string.message_alarm_wireless_signal;
}
