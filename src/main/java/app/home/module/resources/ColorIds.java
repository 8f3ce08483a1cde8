package app.home.module.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int name_text_normal = R.color.name_text_normal;
    public static final int name_text_unavailable = R.color.name_text_unavailable;
}
