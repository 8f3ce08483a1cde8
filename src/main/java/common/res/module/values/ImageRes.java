/*
 * Gathers drawable resource ids under plain names, so code in this package can refer to them
 * without using R.drawable directly. Each constant is copied from the R field of the same name
 * when the class is first loaded. The ids fall into three groups: alarm icons, device icons and
 * fire-control icons.
 */
package common.res.module.values;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    /**
     * The private constructor stops the class from being created. It only holds constants.
     */
    private ImageRes() {
    }

    /**
     * The icon_alarm_ names run from here to icon_alarm_wireless_signal. Each is the id of the
     * drawable with exactly the same name.
     */
    public static final int icon_alarm_arm_mode = R.drawable.icon_alarm_arm_mode;
    public static final int icon_alarm_arm_mode_remote = R.drawable.icon_alarm_arm_mode_remote;
    public static final int icon_alarm_battery_abnormal = R.drawable.icon_alarm_battery_abnormal;
    public static final int icon_alarm_be_opened_door = R.drawable.icon_alarm_be_opened_door;
    public static final int icon_alarm_bell = R.drawable.icon_alarm_bell;
    public static final int icon_alarm_check = R.drawable.icon_alarm_check;
    public static final int icon_alarm_default = R.drawable.icon_alarm_default;
    public static final int icon_alarm_disconnection = R.drawable.icon_alarm_disconnection;
    public static final int icon_alarm_electric_abnormal = R.drawable.icon_alarm_electric_abnormal;
    public static final int icon_alarm_electric_arc = R.drawable.icon_alarm_electric_arc;
    public static final int icon_alarm_fault = R.drawable.icon_alarm_fault;
    public static final int icon_alarm_fire = R.drawable.icon_alarm_fire;
    public static final int icon_alarm_full_of_elec = R.drawable.icon_alarm_full_of_elec;
    public static final int icon_alarm_gas = R.drawable.icon_alarm_gas;
    public static final int icon_alarm_high_temperature = R.drawable.icon_alarm_high_temperature;
    public static final int icon_alarm_leak_electric = R.drawable.icon_alarm_leak_electric;
    public static final int icon_alarm_low_power = R.drawable.icon_alarm_low_power;
    public static final int icon_alarm_magnetometer = R.drawable.icon_alarm_magnetometer;
    public static final int icon_alarm_motion_sensor = R.drawable.icon_alarm_motion_sensor;
    public static final int icon_alarm_move = R.drawable.icon_alarm_move;
    public static final int icon_alarm_object_moved = R.drawable.icon_alarm_object_moved;
    public static final int icon_alarm_open_door_abnormal = R.drawable.icon_alarm_open_door_abnormal;
    public static final int icon_alarm_press_the_door = R.drawable.icon_alarm_press_the_door;
    public static final int icon_alarm_smoke = R.drawable.icon_alarm_smoke;
    public static final int icon_alarm_sos = R.drawable.icon_alarm_sos;
    public static final int icon_alarm_storage_abnormal = R.drawable.icon_alarm_storage_abnormal;
    public static final int icon_alarm_storage_empty = R.drawable.icon_alarm_storage_empty;
    public static final int icon_alarm_urgency = R.drawable.icon_alarm_urgency;
    public static final int icon_alarm_water = R.drawable.icon_alarm_water;
    public static final int icon_alarm_wireless_signal = R.drawable.icon_alarm_wireless_signal;
    /**
     * The icon_device_ ids start here. They follow the same rule: the constant's name is the
     * drawable's name.
     */
    public static final int icon_device_curtain_sensor = R.drawable.icon_device_curtain_sensor;
    public static final int icon_device_defence = R.drawable.icon_device_defence;
    public static final int icon_device_electricity_sensor = R.drawable.icon_device_electricity_sensor;
    public static final int icon_device_fault_electric_arc_sensor = R.drawable.icon_device_fault_electric_arc_sensor;
    public static final int icon_device_flame_recognition_camera = R.drawable.icon_device_flame_recognition_camera;
    public static final int icon_device_fp_ch4_sensor = R.drawable.icon_device_fp_ch4_sensor;
    public static final int icon_device_fp_smoking_sensor = R.drawable.icon_device_fp_smoking_sensor;
    public static final int icon_device_fp_sound_light_alarm = R.drawable.icon_device_fp_sound_light_alarm;
    public static final int icon_device_fp_temp_sensor = R.drawable.icon_device_fp_temp_sensor;
    public static final int icon_device_gas_k9a = R.drawable.icon_device_gas_k9a;
    public static final int icon_device_gas_sensor = R.drawable.icon_device_gas_sensor;
    public static final int icon_device_handle_alarm_button = R.drawable.icon_device_handle_alarm_button;
    public static final int icon_device_image_smoke_detector = R.drawable.icon_device_image_smoke_detector;
    public static final int icon_device_intelli_elec_monitor = R.drawable.icon_device_intelli_elec_monitor;
    public static final int icon_device_magnetometer = R.drawable.icon_device_magnetometer;
    public static final int icon_device_mobile_sensor = R.drawable.icon_device_mobile_sensor;
    public static final int icon_device_sak923 = R.drawable.icon_device_sak923;
    public static final int icon_device_smart_lock = R.drawable.icon_device_smart_lock;
    public static final int icon_device_smoke_detector = R.drawable.icon_device_smoke_detector;
    public static final int icon_device_surplus_electricity_sensor = R.drawable.icon_device_surplus_electricity_sensor;
    public static final int icon_device_temperature_sensor = R.drawable.icon_device_temperature_sensor;
    public static final int icon_device_urgency_button = R.drawable.icon_device_urgency_button;
    public static final int icon_device_water_detector = R.drawable.icon_device_water_detector;
    public static final int icon_device_wireless_alarm_host = R.drawable.icon_device_wireless_alarm_host;
    /**
     * The last three ids, the icon_fire_control_ drawables, copied in the same way.
     */
    public static final int icon_fire_control_backup_power_fault = R.drawable.icon_fire_control_backup_power_fault;
    public static final int icon_fire_control_handle_alarm = R.drawable.icon_fire_control_handle_alarm;
    public static final int icon_fire_control_main_power_fault = R.drawable.icon_fire_control_main_power_fault;
}
