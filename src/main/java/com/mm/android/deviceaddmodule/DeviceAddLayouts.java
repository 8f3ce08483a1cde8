/*
 * Holds the layout ids of the device-add screens as constants, each copied from the R.layout field
 * of the same name. One activity layout comes first, followed by the fragment layouts and one
 * list-item layout. A layout renamed in resources must be renamed here too, or this class no
 * longer compiles.
 */
package com.mm.android.deviceaddmodule;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class DeviceAddLayouts {

    /**
     * Only the static fields are used; the class has no instances.
     */
    private DeviceAddLayouts() {
    }

    public static final int activity_device_add = R.layout.activity_device_add;
    public static final int fragment_ap_connecting = R.layout.fragment_ap_connecting;
    public static final int fragment_ap_name = R.layout.fragment_ap_name;
    public static final int fragment_cloud_connect = R.layout.fragment_cloud_connect;
    public static final int fragment_connect_mode = R.layout.fragment_connect_mode;
    public static final int fragment_connect_wait = R.layout.fragment_connect_wait;
    public static final int fragment_device_add_form = R.layout.fragment_device_add_form;
    public static final int fragment_device_info = R.layout.fragment_device_info;
    public static final int fragment_device_model_list = R.layout.fragment_device_model_list;
    public static final int fragment_device_select = R.layout.fragment_device_select;
    public static final int fragment_edit_field = R.layout.fragment_edit_field;
    public static final int fragment_empty = R.layout.fragment_empty;
    public static final int fragment_free_cloud_storage = R.layout.fragment_free_cloud_storage;
    public static final int fragment_imei_input = R.layout.fragment_imei_input;
    public static final int fragment_init_password = R.layout.fragment_init_password;
    public static final int fragment_init_wait = R.layout.fragment_init_wait;
    public static final int fragment_network_watch = R.layout.fragment_network_watch;
    public static final int fragment_result = R.layout.fragment_result;
    public static final int fragment_scan = R.layout.fragment_scan;
    public static final int fragment_set_password = R.layout.fragment_set_password;
    public static final int fragment_sn_input = R.layout.fragment_sn_input;
    public static final int fragment_spacer = R.layout.fragment_spacer;
    /**
     * A layout passed as layoutId to DeviceModelAdapter shows a model's name and picture only if
     * it contains tv_device_name and iv_device. The adapter skips whichever view findView returns
     * null for.
     */
    public static final int item_device_model = R.layout.item_device_model;
}
