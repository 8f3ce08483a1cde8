package app.olddevice.res.values;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int cancel_button = R.id.cancel_button;
    public static final int confirm_button = R.id.confirm_button;
    public static final int end_date_picker = R.id.end_date_picker;
    public static final int end_picker_layout = R.id.end_picker_layout;
    public static final int end_time_picker = R.id.end_time_picker;
    public static final int hint_text = R.id.hint_text;
    public static final int start_date_picker = R.id.start_date_picker;
    public static final int start_picker_layout = R.id.start_picker_layout;
    public static final int start_time_picker = R.id.start_time_picker;
}
