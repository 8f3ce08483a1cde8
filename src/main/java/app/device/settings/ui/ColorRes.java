package app.device.settings.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int title_right_icon = R.color.title_right_icon;
}
