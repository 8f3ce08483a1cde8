package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    public static final int groupErrorTip = R.string.group_error_tip;
    public static final int switchCloseText = R.string.switch_close_text;
    public static final int switchOpenText = R.string.switch_open_text;
}
