/*
 * Collects the module's string resource ids as static int fields, so texts are looked up through
 * one class. Every field here has exactly the same name as its R.string entry, so searching for
 * either name finds the other. The names mix camelCase and snake_case as the resources do.
 */
package com.mm.android.lc.ipDevice;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class IpDeviceTextIds {

    /**
     * The private constructor stops instances; only the static fields are used.
     */
    private IpDeviceTextIds() {
    }

    /**
     * cancel and confirm are plain button texts, separate from modify_cancel, modify_cancel_retry
     * and modify_again further down, which are strings of their own.
     */
    public static final int cancel = R.string.cancel;
    public static final int capture_not_allowed_tip = R.string.capture_not_allowed_tip;
    public static final int check_failed = R.string.check_failed;
    public static final int check_failed_message = R.string.check_failed_message;
    public static final int confirm = R.string.confirm;
    public static final int copy_success = R.string.copy_success;
    public static final int device_exception = R.string.device_exception;
    public static final int device_info_title = R.string.device_info_title;
    public static final int device_reset_unsupported = R.string.device_reset_unsupported;
    public static final int device_uninitialized = R.string.device_uninitialized;
    public static final int exitDialogMessage = R.string.exitDialogMessage;
    public static final int exitDialogTitle = R.string.exitDialogTitle;
    /**
     * get_message_failed and get_message_failed_1 are two distinct resources; picking the wrong
     * one changes the text shown without any error.
     */
    public static final int get_message_failed = R.string.get_message_failed;
    public static final int get_message_failed_1 = R.string.get_message_failed_1;
    public static final int get_phone_failed_message = R.string.get_phone_failed_message;
    public static final int initTitle = R.string.initTitle;
    public static final int initWifiTip = R.string.initWifiTip;
    public static final int invalidPasswordTip = R.string.invalidPasswordTip;
    public static final int ip_device_title = R.string.ip_device_title;
    /**
     * The modify_ entries, from modify_again to modify_password, are seven separate strings, and
     * each can be translated or changed alone.
     */
    public static final int modify_again = R.string.modify_again;
    public static final int modify_cancel = R.string.modify_cancel;
    public static final int modify_cancel_retry = R.string.modify_cancel_retry;
    public static final int modify_failed = R.string.modify_failed;
    public static final int modify_login_message = R.string.modify_login_message;
    public static final int modify_login_skip = R.string.modify_login_skip;
    public static final int modify_password = R.string.modify_password;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int no_device_found = R.string.no_device_found;
    public static final int no_device_phone = R.string.no_device_phone;
    public static final int no_user = R.string.no_user;
    /**
     * password_format_invalid, password_invalid and password_length_invalid are three different
     * messages, and invalidPasswordTip is a fourth, separate string.
     */
    public static final int password_format_invalid = R.string.password_format_invalid;
    public static final int password_invalid = R.string.password_invalid;
    public static final int password_length_invalid = R.string.password_length_invalid;
    public static final int qr_get_error = R.string.qr_get_error;
    public static final int record_playback_title = R.string.record_playback_title;
    /**
     * record_started and record_started_tip form a pair. The same pairing of a short string and a
     * _tip string repeats for stream_reconnecting, video_decode_error and wifi_disconnected below.
     */
    public static final int record_started = R.string.record_started;
    public static final int record_started_tip = R.string.record_started_tip;
    /**
     * resetPasswordWifiTip and initWifiTip are separate strings, as are reset_wifi_disconnected
     * and wifi_disconnected.
     */
    public static final int resetPasswordWifiTip = R.string.resetPasswordWifiTip;
    public static final int resetTitle = R.string.resetTitle;
    public static final int reset_pwd = R.string.reset_pwd;
    public static final int reset_query_failed = R.string.reset_query_failed;
    public static final int reset_success = R.string.reset_success;
    public static final int reset_wifi_disconnected = R.string.reset_wifi_disconnected;
    /**
     * search_countdown and search_finished are separate strings from title_search_device and
     * no_device_found.
     */
    public static final int search_countdown = R.string.search_countdown;
    public static final int search_finished = R.string.search_finished;
    public static final int sms_code_get = R.string.sms_code_get;
    public static final int sms_code_hint = R.string.sms_code_hint;
    public static final int storage_unavailable = R.string.storage_unavailable;
    public static final int stream_reconnecting = R.string.stream_reconnecting;
    public static final int stream_reconnecting_tip = R.string.stream_reconnecting_tip;
    public static final int title_reset_password = R.string.title_reset_password;
    public static final int title_search_device = R.string.title_search_device;
    public static final int video_decode_error = R.string.video_decode_error;
    public static final int video_decode_error_tip = R.string.video_decode_error_tip;
    public static final int wifi_disconnected = R.string.wifi_disconnected;
    public static final int wifi_disconnected_tip = R.string.wifi_disconnected_tip;
}
