package app.olddevice.res.values;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int end_time_hint = R.string.end_time_hint;
    public static final int start_time_hint = R.string.start_time_hint;
}
