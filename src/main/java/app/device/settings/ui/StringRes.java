package app.device.settings.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int common_module_save = R.string.common_module_save;
    public static final int device_setting_saving = R.string.device_setting_saving;
    public static final int module_device_time_zone_range = R.string.module_device_time_zone_range;
    public static final int module_device_video_flip = R.string.module_device_video_flip;
    public static final int module_time_zone_no_support_summer_time = R.string.module_time_zone_no_support_summer_time;
}
