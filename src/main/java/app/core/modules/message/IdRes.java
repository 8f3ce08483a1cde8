/*
 * Re-exposes view ids from the app's generated R class as static constants of this package; each
 * field holds the same int as the R.id field of the same name.
 */
package app.core.modules.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private IdRes() {
    }

    public static final int alarm_content = R.id.alarm_content;
    public static final int alarm_info_layout = R.id.alarm_info_layout;
    public static final int alarm_time = R.id.alarm_time;
    public static final int device_icon = R.id.device_icon;
    public static final int fragment_container = R.id.fragment_container;
    public static final int linkage_content = R.id.linkage_content;
    public static final int linkage_list = R.id.linkage_list;
    public static final int mute_button = R.id.mute_button;
    public static final int mute_icon = R.id.mute_icon;
    public static final int mute_layout = R.id.mute_layout;
    public static final int mute_status = R.id.mute_status;
    public static final int mute_time = R.id.mute_time;
    public static final int scroll_view = R.id.scroll_view;
    public static final int title = R.id.title;
}
