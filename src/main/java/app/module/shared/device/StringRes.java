package app.module.shared.device;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int motion_detect_title = R.string.motion_detect_title;
    public static final int no_channel_tip = R.string.no_channel_tip;
    public static final int play_failed_tip = R.string.play_failed_tip;
}
