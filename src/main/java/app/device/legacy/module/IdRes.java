/*
 * Holds view ids as plain int constants so code in this package can find views without naming the
 * app's R class directly, each field a copy of the R id with the same name. Other packages have
 * their own classes with this simple name and different fields, so the import decides which set a
 * caller reads.
 */
package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private IdRes() {
    }

    /**
     * Each field holds the id a layout declares under the same name, so renaming a field here
     * changes nothing in the layouts. Renaming or deleting the layout id removes the R field, and
     * the build then fails at the matching line.
     */
    public static final int add_share_account_edit = R.id.add_share_account_edit;
    public static final int add_share_title = R.id.add_share_title;
    public static final int alarm_channels_list = R.id.alarm_channels_list;
    public static final int alarm_channels_title = R.id.alarm_channels_title;
    public static final int alarm_detail_alarm_local = R.id.alarm_detail_alarm_local;
    public static final int alarm_detail_alarm_local_icon = R.id.alarm_detail_alarm_local_icon;
    public static final int alarm_detail_bottom_layout = R.id.alarm_detail_bottom_layout;
    public static final int alarm_detail_channel_list = R.id.alarm_detail_channel_list;
    public static final int alarm_detail_empty_layout = R.id.alarm_detail_empty_layout;
    public static final int alarm_detail_title = R.id.alarm_detail_title;
    public static final int alarm_detail_video_motion = R.id.alarm_detail_video_motion;
    public static final int c_password = R.id.c_password;
    public static final int channel_list_title = R.id.channel_list_title;
    public static final int channel_list_view = R.id.channel_list_view;
    public static final int city_list = R.id.city_list;
    public static final int error_layout = R.id.error_layout;
    public static final int error_text = R.id.error_text;
    public static final int et_input = R.id.et_input;
    public static final int img_tip_error = R.id.img_tip_error;
    public static final int img_tip_ok = R.id.img_tip_ok;
    public static final int mod_channel_title = R.id.mod_channel_title;
    public static final int n_password = R.id.n_password;
    public static final int normal_layout = R.id.normal_layout;
    public static final int passwd = R.id.passwd;
    public static final int timezone_title = R.id.timezone_title;
    public static final int tip_wrong = R.id.tip_wrong;
    public static final int title = R.id.title;
    public static final int title_center = R.id.title_center;
    public static final int title_layout = R.id.title_layout;
    public static final int title_left = R.id.title_left;
    public static final int title_right = R.id.title_right;
    public static final int title_web_close = R.id.title_web_close;
}
