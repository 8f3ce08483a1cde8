package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * Asks the screens to refresh something, named by the event name, with an optional Bundle
 * (device id and the like). Names that senders and receivers use for the same refresh share one
 * value.
 */
public class RefreshEvent extends MessageEvent {
    public static final String ACTION_REFRESH_DEVICE = "refresh_device";
    public static final String REFRESH_DEVICE = ACTION_REFRESH_DEVICE;
    public static final String REFRESH_DEVICE_ACTION = ACTION_REFRESH_DEVICE;
    public static final String DEVICE_REFRESH = ACTION_REFRESH_DEVICE;
    public static final String TYPE_DEVICE = ACTION_REFRESH_DEVICE;
    public static final String EVENT_TYPE = ACTION_REFRESH_DEVICE;
    public static final String DEVICE_INFO_CHANGED = ACTION_REFRESH_DEVICE;

    // asks the home list to load the list again (as its pull-down does)
    public static final String REFRESH_DEVICE_LIST = "refresh_device_list";
    public static final String REFRESH_DEVICE_LIST_ACTION = REFRESH_DEVICE_LIST;
    public static final String DEVICE_ORDER_CHANGED = REFRESH_DEVICE_LIST;
    // the home list has loaded: the screens redraw from the cache (a load on it would load again)
    public static final String DEVICE_LIST_REFRESH = "device_list_changed";
    public static final String DEVICE_LIST_CHANGED = DEVICE_LIST_REFRESH;
    public static final String DEVICE_LIST_CHANGED_ACTION = DEVICE_LIST_REFRESH;

    public static final String REFRESH_DEVICE_DETAIL = "refresh_device_detail";
    public static final String UPDATE_DEVICE_INFO = "update_device_info";
    public static final String DEVICE_DELETE_ACTION = "device_delete";
    public static final String DEVICE_SETTING_CLOSED = "device_setting_closed";
    public static final String CLOSE_DEVICE_SETTING = "close_device_setting";
    public static final String CLOSE_ACTION = "close_action";
    public static final String CAMERA_STATUS_CHANGED = "camera_status_changed";
    public static final String SCENE_MODE_CHANGED = "scene_mode_changed";
    public static final String DEVICE_MODE_CHANGED = "device_mode_changed";
    public static final String ACTION_AP_LINKAGE = "ap_linkage_added";
    public static final String AP_LINKAGE_ADDED = ACTION_AP_LINKAGE;
    public static final String CLEAR_IMAGE_CACHE_ACTION = "clear_image_cache";
    public static final String CLEAR_CACHE = CLEAR_IMAGE_CACHE_ACTION;
    public static final String SHOW_GROUP_PANEL_ACTION = "show_group_panel";
    public static final String ADV_UPDATE_ACTION = "advertise_update";
    public static final String REFRESH_ACCOUNT = "refresh_account";

    private Bundle bundle;

    public RefreshEvent(String eventName) {
        super(eventName);
    }

    public RefreshEvent(String eventName, Bundle bundle) {
        super(eventName);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getExtras() {
        return bundle;
    }

    public void setExtras(Bundle bundle) {
        this.bundle = bundle;
    }
}
