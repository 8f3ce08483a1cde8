/*
 * Holds the string resource ids of the device-add flow as constants, each copied from the R.string
 * field of the same name. Code passes these ids to whatever resolves resource strings instead of
 * naming R directly. A string renamed or removed in resources must be changed here as well, or the
 * class fails to compile.
 */
package com.mm.android.deviceaddmodule;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class DeviceAddStrings {

    /**
     * Only the static fields are used; the class has no instances.
     */
    private DeviceAddStrings() {
    }

    /**
     * The names from ADD_DEVICE_FAILED to TIME_SETTING_FAILED are in upper case, while the rest
     * are in lower case or camel case. The Java name always repeats the resource name, so the case
     * must be kept exactly when one is looked up.
     */
    public static final int ADD_DEVICE_FAILED = R.string.ADD_DEVICE_FAILED;
    public static final int BIND_BY_ME = R.string.BIND_BY_ME;
    public static final int BIND_ERROR_TIP = R.string.BIND_ERROR_TIP;
    public static final int DEVICE_LOGIN_FAILED = R.string.DEVICE_LOGIN_FAILED;
    public static final int DEVICE_NAME_EMPTY = R.string.DEVICE_NAME_EMPTY;
    public static final int LOGIN_LEFT_TIMES = R.string.LOGIN_LEFT_TIMES;
    public static final int LOGIN_SUCCESS_TIP = R.string.LOGIN_SUCCESS_TIP;
    /**
     * NETWORK_UNAVAILABLE and network_unavailable differ only in case, yet they are two separate
     * resources with two separate ids. Picking the wrong one shows the other string.
     */
    public static final int NETWORK_UNAVAILABLE = R.string.NETWORK_UNAVAILABLE;
    public static final int PASSWORD_EMPTY = R.string.PASSWORD_EMPTY;
    public static final int PASSWORD_TOO_SHORT = R.string.PASSWORD_TOO_SHORT;
    public static final int TIME_RANGE_TOO_SHORT = R.string.TIME_RANGE_TOO_SHORT;
    public static final int TIME_SETTING_FAILED = R.string.TIME_SETTING_FAILED;
    public static final int call_service_hint = R.string.call_service_hint;
    public static final int cancel = R.string.cancel;
    public static final int cloud_connect_timeout = R.string.cloud_connect_timeout;
    public static final int confirm = R.string.confirm;
    public static final int connect_cloud_tip = R.string.connect_cloud_tip;
    public static final int connecting_tip = R.string.connecting_tip;
    public static final int default_title = R.string.default_title;
    /**
     * deviceNotFound and otherModelName are camel case, unlike their neighbours, and must be
     * written that way wherever they are referenced.
     */
    public static final int deviceNotFound = R.string.deviceNotFound;
    /**
     * This name ends in _format, but nothing in this class checks what arguments the string takes;
     * that depends on the resource text and on the code that formats it.
     */
    public static final int dev_add_countdown_format = R.string.dev_add_countdown_format;
    /**
     * The dev_add_tip_ entries are separate resources for the AP, soft-AP and sound-wave steps.
     * The sound-wave tip exists as plain, _v2, _guide, _title and _no_cloud, and each is its own
     * id.
     */
    public static final int dev_add_custom_tip_ap_mode = R.string.dev_add_custom_tip_ap_mode;
    public static final int dev_add_tip_ap_mode_config_title = R.string.dev_add_tip_ap_mode_config_title;
    public static final int dev_add_tip_can_not_get_network_info = R.string.dev_add_tip_can_not_get_network_info;
    public static final int dev_add_tip_check_wifi = R.string.dev_add_tip_check_wifi;
    public static final int dev_add_tip_connecting_cloud = R.string.dev_add_tip_connecting_cloud;
    public static final int dev_add_tip_connecting_device = R.string.dev_add_tip_connecting_device;
    public static final int dev_add_tip_softap_guide = R.string.dev_add_tip_softap_guide;
    public static final int dev_add_tip_sound_wave = R.string.dev_add_tip_sound_wave;
    public static final int dev_add_tip_sound_wave_guide = R.string.dev_add_tip_sound_wave_guide;
    public static final int dev_add_tip_sound_wave_no_cloud = R.string.dev_add_tip_sound_wave_no_cloud;
    public static final int dev_add_tip_sound_wave_title = R.string.dev_add_tip_sound_wave_title;
    public static final int dev_add_tip_sound_wave_v2 = R.string.dev_add_tip_sound_wave_v2;
    public static final int dev_add_tip_volume_low = R.string.dev_add_tip_volume_low;
    public static final int device_nosupport_cloud = R.string.device_nosupport_cloud;
    public static final int dialog_title = R.string.dialog_title;
    public static final int exit_confirm_message = R.string.exit_confirm_message;
    public static final int flash_off = R.string.flash_off;
    public static final int flash_on = R.string.flash_on;
    /**
     * The free_cloud_ entries come in pairs: channel and duration exist both plain and with
     * _forever_, so each case has its own id.
     */
    public static final int free_cloud_channel = R.string.free_cloud_channel;
    public static final int free_cloud_device_name = R.string.free_cloud_device_name;
    public static final int free_cloud_duration = R.string.free_cloud_duration;
    public static final int free_cloud_forever_channel = R.string.free_cloud_forever_channel;
    public static final int free_cloud_forever_duration = R.string.free_cloud_forever_duration;
    public static final int hub_result_action = R.string.hub_result_action;
    public static final int imei_error = R.string.imei_error;
    public static final int input_hint = R.string.input_hint;
    public static final int location_guide_action = R.string.location_guide_action;
    public static final int modify_device_name_title = R.string.modify_device_name_title;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int otherModelName = R.string.otherModelName;
    public static final int protocol_check = R.string.protocol_check;
    public static final int protocol_title = R.string.protocol_title;
    public static final int protocol_user_agreement = R.string.protocol_user_agreement;
    public static final int requestFailedTip = R.string.requestFailedTip;
    public static final int reset_guide_title = R.string.reset_guide_title;
    public static final int share_title = R.string.share_title;
    public static final int softap_confirm_introduction = R.string.softap_confirm_introduction;
    public static final int softap_result_introduction = R.string.softap_result_introduction;
    /**
     * Like every other field here, this is a plain copy of the generated id, fixed once the class
     * has loaded.
     */
    public static final int stop_add_message = R.string.stop_add_message;
}
