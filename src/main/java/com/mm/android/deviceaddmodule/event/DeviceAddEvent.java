/*
 * Flow code reaches its listeners by posting these events on EventBus, and listeners match on the
 * action string given at construction. DeviceAddHelper puts the title mode under "title_mode" with
 * TITLE_MODE_ACTION and posts CONFIG_CHANGE_ACTION when the phone joins the device's Wi-Fi.
 * DeviceAddNavigator posts the show and hide loading actions.
 */
package com.mm.android.deviceaddmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Event of the device-add flow, posted with one of the action strings below as its code. The
 * bundle is optional and stays null until setBundle is called.
 */
public class DeviceAddEvent extends MessageEvent {

    public static final String CONFIG_CHANGE_ACTION = "device_add_config_change_action";
    public static final String CHANGE_TO_WIRELESS_ACTION = "device_add_change_to_wireless_action";
    public static final String CHANGE_TO_WIRED_ACTION = "device_add_change_to_wired_action";
    public static final String CHANGE_TO_SOFTAP_ACTION = "device_add_change_to_softap_action";
    public static final String TITLE_MODE_ACTION = "device_add_title_mode_action";
    public static final String SHOW_LOADING_ACTION = "device_add_show_loading_action";
    public static final String HIDE_LOADING_ACTION = "device_add_hide_loading_action";
    public static final String FINISH_ACTION = "device_add_finish_action";
    public static final String REFRESH_ACTION = "device_add_refresh_action";
    public static final String ADD_ACTION = "device_add_add_action";
    public static final String ADD_DEVICE_ACTION = "device_add_add_device_action";
    public static final String CANCEL_ACTION = "device_add_cancel_action";
    /** Closing the flow finishes it; the activity listens for FINISH_ACTION. */
    public static final String CLOSE_ACTION = FINISH_ACTION;
    /**
     * This is a different string from FINISH_ACTION, so listeners of FINISH_ACTION, and therefore
     * of CLOSE_ACTION, do not receive it.
     */
    public static final String FINISH_ADD_FLOW = "device_add_finish_add_flow";
    public static final String LOCATION_GUIDE_FINISH = "device_add_location_guide_finish";
    public static final String LOGIN_SUCCESS = "device_add_login_success";
    public static final String PAIR_SUCCESS = "device_add_pair_success";
    public static final String WIFI_OFFLINE_ACTION = "device_add_wifi_offline_action";

    /**
     * setBundle keeps the caller's Bundle object itself, so changing that Bundle after posting
     * changes what listeners read.
     */
    private Bundle bundle;

    public DeviceAddEvent(String action) {
        super(action);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
