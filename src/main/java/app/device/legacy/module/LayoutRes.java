/*
 * Holds layout ids as int constants, each equal to the R layout of the same name, for code in this
 * package to pass wherever a layout id is expected.
 */
package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    /**
     * A layout that is deleted or renamed in resources makes its line here fail to compile.
     */
    public static final int activity_add_share = R.layout.activity_add_share;
    public static final int activity_alarm_message_channels = R.layout.activity_alarm_message_channels;
    public static final int activity_alarm_message_detail = R.layout.activity_alarm_message_detail;
    public static final int activity_channel_list = R.layout.activity_channel_list;
    public static final int activity_modify_channel_name = R.layout.activity_modify_channel_name;
    public static final int activity_modify_dev_pwd = R.layout.activity_modify_dev_pwd;
    public static final int activity_time_zone = R.layout.activity_time_zone;
    public static final int device_common_title = R.layout.device_common_title;
}
