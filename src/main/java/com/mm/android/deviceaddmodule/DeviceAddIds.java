/*
 * Holds the view ids used by the device-add screens as constants, each copied from the R.id field
 * of the same name. Callers find views through this class; DeviceModelAdapter, for example, reads
 * tv_device_name and iv_device here. Renaming or deleting an id in the layout XML changes R.id, so
 * the matching line here must change with it or the module stops compiling.
 */
package com.mm.android.deviceaddmodule;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class DeviceAddIds {

    /**
     * The private constructor means the class is used only through its static fields and never
     * instantiated.
     */
    private DeviceAddIds() {
    }

    /**
     * In every line the Java name repeats the resource name exactly, so a search by either name
     * finds both.
     */
    public static final int ap_device_image = R.id.ap_device_image;
    public static final int cb_agree = R.id.cb_agree;
    public static final int center_image = R.id.center_image;
    public static final int cl_form = R.id.cl_form;
    public static final int connect_hint_text = R.id.connect_hint_text;
    public static final int connect_tip_text = R.id.connect_tip_text;
    public static final int count_down_view = R.id.count_down_view;
    public static final int dev_add_confirm = R.id.dev_add_confirm;
    public static final int device_list = R.id.device_list;
    public static final int device_model_grid = R.id.device_model_grid;
    public static final int empty_view = R.id.empty_view;
    public static final int et_field_input = R.id.et_field_input;
    public static final int et_name = R.id.et_name;
    /**
     * et_password and password_edit are two separate resource names, so each has its own id. A
     * view looked up with one is not found with the other.
     */
    public static final int et_password = R.id.et_password;
    public static final int fragment_container = R.id.fragment_container;
    public static final int hint_text = R.id.hint_text;
    /**
     * imei_edit, password_edit and sn_edit end in _edit, while et_field_input, et_name and
     * et_password begin with et_. Code looking for a field must use the exact name its layout
     * declares.
     */
    public static final int imei_edit = R.id.imei_edit;
    public static final int iv_cloud_left = R.id.iv_cloud_left;
    public static final int iv_cloud_right = R.id.iv_cloud_right;
    public static final int iv_device = R.id.iv_device;
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_loading = R.id.iv_loading;
    public static final int iv_result_image = R.id.iv_result_image;
    public static final int iv_toggle = R.id.iv_toggle;
    public static final int lan_layout = R.id.lan_layout;
    public static final int left_image = R.id.left_image;
    public static final int light_btn = R.id.light_btn;
    public static final int list_device_image = R.id.list_device_image;
    public static final int list_hint_text = R.id.list_hint_text;
    public static final int ll_expand = R.id.ll_expand;
    public static final int ll_options = R.id.ll_options;
    public static final int ll_result_footer = R.id.ll_result_footer;
    public static final int ll_suggestions = R.id.ll_suggestions;
    public static final int name_input = R.id.name_input;
    public static final int next_btn = R.id.next_btn;
    public static final int password_edit = R.id.password_edit;
    public static final int right_image = R.id.right_image;
    public static final int rl_content = R.id.rl_content;
    public static final int rl_help = R.id.rl_help;
    public static final int scanner_view = R.id.scanner_view;
    public static final int sn_edit = R.id.sn_edit;
    public static final int softap_layout = R.id.softap_layout;
    public static final int soundwave_layout = R.id.soundwave_layout;
    public static final int submit_btn = R.id.submit_btn;
    /**
     * The numbered ids come in two separate sets, suggestion_1 to suggestion_6 and tv_suggestion1
     * to tv_suggestion6. The second set has no underscore before the number, and the two sets must
     * not be swapped.
     */
    public static final int suggestion_1 = R.id.suggestion_1;
    public static final int suggestion_2 = R.id.suggestion_2;
    public static final int suggestion_3 = R.id.suggestion_3;
    public static final int suggestion_4 = R.id.suggestion_4;
    public static final int suggestion_5 = R.id.suggestion_5;
    public static final int suggestion_6 = R.id.suggestion_6;
    public static final int sv_content = R.id.sv_content;
    public static final int tip_text = R.id.tip_text;
    public static final int title_bar = R.id.title_bar;
    public static final int tv_action = R.id.tv_action;
    public static final int tv_agree = R.id.tv_agree;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_channel = R.id.tv_channel;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_device_name = R.id.tv_device_name;
    public static final int tv_duration = R.id.tv_duration;
    public static final int tv_field_next = R.id.tv_field_next;
    public static final int tv_network_setting = R.id.tv_network_setting;
    public static final int tv_next = R.id.tv_next;
    public static final int tv_password_next = R.id.tv_password_next;
    public static final int tv_protocol = R.id.tv_protocol;
    public static final int tv_result_action = R.id.tv_result_action;
    public static final int tv_result_hint = R.id.tv_result_hint;
    public static final int tv_result_subtitle = R.id.tv_result_subtitle;
    public static final int tv_result_title = R.id.tv_result_title;
    public static final int tv_serial = R.id.tv_serial;
    public static final int tv_status = R.id.tv_status;
    public static final int tv_subtitle = R.id.tv_subtitle;
    /**
     * Each number from 1 to 6 appears in both sets, so adding a seventh entry means adding an id
     * to each set and to the layouts that declare them.
     */
    public static final int tv_suggestion1 = R.id.tv_suggestion1;
    public static final int tv_suggestion2 = R.id.tv_suggestion2;
    public static final int tv_suggestion3 = R.id.tv_suggestion3;
    public static final int tv_suggestion4 = R.id.tv_suggestion4;
    public static final int tv_suggestion5 = R.id.tv_suggestion5;
    public static final int tv_suggestion6 = R.id.tv_suggestion6;
    public static final int tv_tip = R.id.tv_tip;
    public static final int tv_title = R.id.tv_title;
    /**
     * The values are read from R when the class loads, so they always match the resources built
     * with the module.
     */
    public static final int wait_icon = R.id.wait_icon;
}
