package app.device.module.common;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int common_title_add = R.drawable.title_add;
    public static final int common_title_back = R.drawable.title_back;
    public static final int device_cover_bg = R.color.device_cover_bg;
    public static final int switch_close = R.color.switch_close;
}
