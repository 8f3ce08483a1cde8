package lib.core.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int alarmMessageIcon = R.drawable.alarm_message_icon;
    public static final int completeIcon = R.drawable.complete_icon;
    public static final int emptyIcon = R.drawable.empty_icon;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int progressIcon = R.drawable.progress_icon;
}
