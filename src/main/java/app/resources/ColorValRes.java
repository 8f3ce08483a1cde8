package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorValRes {

    private ColorValRes() {
    }

    public static final int resend_text_color_plugin = R.color.resend_text_color_plugin;
}
