package app.device.settings.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value. A view that
 * the screen's presenter tells apart under another id name carries that id.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int day_icon = R.id.day_icon;
    public static final int device_video_flip_list = R.id.device_video_flip_list;
    public static final int device_video_flip_title = R.id.device_video_flip_title;
    public static final int endtime_text = R.id.endtime_text;
    public static final int label_control = R.id.text_switch;
    public static final int starttime_text = R.id.starttime_text;
    public static final int sum_end_type_layout = R.id.layout_type_timely;
    public static final int sum_start_type_layout = R.id.layout_type_motion;
    public static final int sumtimeend = R.id.layout_timely;
    public static final int sumtimestart = R.id.layout_motion;
    public static final int time_layout = R.id.time_layout;
    public static final int time_range_layout = R.id.holder_device_debug;
    public static final int time_zone_layout = R.id.holder_reset_add;
    public static final int time_zone_title = R.id.time_zone_title;
    public static final int timezone_text = R.id.timezone_text;
    public static final int title = R.id.title;
    public static final int txtSumEndTime = R.id.txtSumEndTime;
    public static final int txtSumStartTime = R.id.txtSumStartTime;
    public static final int week_icon = R.id.week_icon;
}
