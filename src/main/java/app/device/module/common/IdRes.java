/*
 * Holds view ids as int constants for this package, but many fields point to an R id with a
 * different name, for example add_share carries R.id.tv_to_select_user and
 * camera_setting_delete_device carries R.id.devicename_set. A search of the layouts for such a
 * field's own name finds nothing, so look up the R id on the right-hand side instead. Fields whose
 * names match their R ids map one to one.
 */
package app.device.module.common;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value. A view that
 * the screen's presenter tells apart under another id name carries that id.
 */
public final class IdRes {

    /**
     * Only static constants live here, and instantiation is blocked.
     */
    private IdRes() {
    }

    /**
     * This field finds its view in whichever layout declares tv_to_select_user. Changing the
     * right-hand side moves the field to a different view with no compile error, as long as the
     * new id exists.
     */
    public static final int add_share = R.id.tv_to_select_user;
    public static final int camera_setting_account_status = R.id.camera_setting_account_status;
    public static final int camera_setting_delete_device = R.id.devicename_set;
    public static final int camera_setting_device_info = R.id.message_sound_setting;
    public static final int camera_setting_device_info_status = R.id.camera_setting_device_info_status;
    public static final int camera_setting_device_info_status_icon = R.id.camera_setting_device_info_status_icon;
    public static final int camera_setting_device_setting = R.id.alarm_linkage;
    public static final int camera_setting_device_upgrade = R.id.cloud_upgrade;
    public static final int camera_setting_motion_alarm = R.id.setting_alarm_message_push;
    public static final int camera_setting_motion_loading = R.id.camera_setting_motion_loading;
    public static final int camera_setting_scrollview = R.id.camera_setting_scrollview;
    public static final int camera_setting_set_channels = R.id.camera_setting_set_channels;
    public static final int camera_setting_share = R.id.camera_setting_share;
    public static final int camera_setting_storage_backups = R.id.camera_setting_storage_backups;
    public static final int camera_setting_store_status = R.id.local_storage;
    public static final int camera_setting_title_bar = R.id.camera_setting_title_bar;
    public static final int channel_switch_pb = R.id.channel_switch_pb;
    public static final int detail_recored = R.id.detail_recored;
    public static final int detect_button_layout = R.id.btn_disk_detect;
    public static final int detect_progress_layout = R.id.detect_progress_layout;
    public static final int detect_status = R.id.detect_status;
    public static final int detect_switch = R.id.tv_record_switch;
    public static final int device_info_cover = R.id.device_info_cover;
    public static final int device_info_item_cover = R.id.device_info_item_cover;
    public static final int device_info_item_device_name = R.id.device_info_item_device_name;
    public static final int device_info_layout = R.id.device_info_layout;
    public static final int device_info_name = R.id.device_info_name;
    /**
     * iv_channel_switch and ll_channel_switch map to checkbox_item and setting_video_flip_picture,
     * so renaming either R id breaks compilation here first.
     */
    public static final int iv_channel_switch = R.id.checkbox_item;
    public static final int ll_channel_switch = R.id.setting_video_flip_picture;
    public static final int setting_user_callid_info = R.id.setting_user_callid_info;
    public static final int setting_device_timezone = R.id.setting_device_timezone;
    public static final int setting_video_encryption = R.id.setting_video_encryption;
    public static final int setting_wifi_btn = R.id.setting_wifi_btn;
    public static final int share_user_empty = R.id.share_user_empty;
    public static final int share_user_list = R.id.share_user_list;
    public static final int share_user_list_title = R.id.share_user_list_title;
    public static final int shared_account_layout = R.id.shared_account_layout;
    public static final int shared_delete_device = R.id.setting_device_quit;
    public static final int shared_exit_icon = R.id.shared_exit_icon;
    public static final int shared_from_account = R.id.shared_from_account;
    public static final int shared_scrollview = R.id.shared_scrollview;
    /**
     * store_detect_format and, below, store_status_available_layout likewise reach views named
     * cb_disk_format and cloud_storage_holder in resources.
     */
    public static final int store_detect_format = R.id.cb_disk_format;
    public static final int store_status_available = R.id.store_status_available;
    public static final int store_status_available_layout = R.id.cloud_storage_holder;
    public static final int store_status_title = R.id.store_status_title;
    public static final int store_status_used = R.id.store_status_used;
    /**
     * No two fields in this class share an R id, so each constant reaches a distinct view. Giving
     * a new field an id that is already listed would make the two names find the same view.
     */
    public static final int tips_store_layout = R.id.tips_store_layout;
}
