package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int titlebar_background_plugin = R.drawable.title_back;
    public static final int titlebar_left_color_plugin = R.drawable.title_confirm;
}
