package app.module.shared.device;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int fragment_motion_detect_play = R.layout.fragment_motion_detect_play;
}
