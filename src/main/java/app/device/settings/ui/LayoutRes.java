package app.device.settings.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int set_sum_start_time = R.layout.set_sum_start_time;
    public static final int timezone_config = R.layout.timezone_config;
    public static final int video_flip = R.layout.video_flip;
}
