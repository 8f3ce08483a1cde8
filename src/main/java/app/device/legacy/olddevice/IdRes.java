package app.device.legacy.olddevice;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value. A view that
 * the screen's presenter tells apart under another id name carries that id.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int encryption_channel_tip = R.id.encryption_channel_tip;
    public static final int encryption_check = R.id.cb_delete_types;
    public static final int encryption_options_layout = R.id.encryption_options_layout;
    public static final int encryption_tip = R.id.encryption_tip;
    public static final int forget_password = R.id.tv_delete_retry;
    public static final int fragment_container = R.id.fragment_container;
    public static final int title = R.id.title;
    public static final int update_password = R.id.tv_delete;
}
