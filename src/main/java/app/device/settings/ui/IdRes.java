package app.device.settings.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int day_icon = R.id.day_icon;
    public static final int device_video_flip_list = R.id.device_video_flip_list;
    public static final int device_video_flip_title = R.id.device_video_flip_title;
    public static final int endtime_text = R.id.endtime_text;
    public static final int label_control = R.id.label_control;
    public static final int starttime_text = R.id.starttime_text;
    public static final int sum_end_type_layout = R.id.sum_end_type_layout;
    public static final int sum_start_type_layout = R.id.sum_start_type_layout;
    public static final int sumtimeend = R.id.sumtimeend;
    public static final int sumtimestart = R.id.sumtimestart;
    public static final int time_layout = R.id.time_layout;
    public static final int time_range_layout = R.id.time_range_layout;
    public static final int time_zone_layout = R.id.time_zone_layout;
    public static final int time_zone_title = R.id.time_zone_title;
    public static final int timezone_text = R.id.timezone_text;
    public static final int title = R.id.title;
    public static final int txtSumEndTime = R.id.txtSumEndTime;
    public static final int txtSumStartTime = R.id.txtSumStartTime;
    public static final int week_icon = R.id.week_icon;
}
