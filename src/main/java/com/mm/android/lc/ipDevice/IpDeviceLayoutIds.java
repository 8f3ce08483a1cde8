/*
 * Collects the module's layout resource ids as static int fields. Each field holds the R.layout
 * value it is initialised from, and the camelCase names map to snake_case resources, for example
 * deviceInitFragment to device_init_fragment.
 */
package com.mm.android.lc.ipDevice;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class IpDeviceLayoutIds {

    /**
     * The private constructor stops instances; only the static fields are used.
     */
    private IpDeviceLayoutIds() {
    }

    public static final int deviceInitFragment = R.layout.device_init_fragment;
    public static final int fragmentResetCode = R.layout.fragment_reset_code;
    public static final int fragmentResetPhone = R.layout.fragment_reset_phone;
    public static final int fragment_device_info = R.layout.fragment_device_info;
    public static final int fragment_device_search = R.layout.fragment_device_search;
    public static final int fragment_ip_play = R.layout.fragment_ip_play;
    public static final int fragment_record_playback_mix = R.layout.fragment_record_playback_mix;
    public static final int item_search_device = R.layout.item_search_device;
    public static final int play_window_item = R.layout.play_window_item;
    public static final int resetStepLayout = R.layout.reset_step_layout;
    public static final int wifiTipFragment = R.layout.wifi_tip_fragment;
}
