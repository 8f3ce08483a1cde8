package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int add_share_title_left = R.drawable.title_back;
    public static final int add_share_title_right = R.drawable.title_confirm;
    public static final int selector_common_title_left_button_bg = R.drawable.title_back;
    public static final int white = R.drawable.title_save;
}
