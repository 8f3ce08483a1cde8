package app.mobile.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int alarmMessageItemLayout = R.layout.alarm_message_item_layout;
    public static final int alarmMessageLayout = R.layout.alarm_message_layout;
    public static final int loadingMessage = R.layout.loading_message;
}
