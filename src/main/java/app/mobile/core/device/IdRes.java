package app.mobile.core.device;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int channel_list = R.id.alarm_channels_list;
    public static final int title_left = R.id.title_left;
}
