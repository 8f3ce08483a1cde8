package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int add_share_title_left = R.color.add_share_title_left;
    public static final int add_share_title_right = R.color.add_share_title_right;
    public static final int selector_common_title_left_button_bg = R.color.selector_common_title_left_button_bg;
    public static final int white = R.color.white;
}
