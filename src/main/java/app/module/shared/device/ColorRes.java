package app.module.shared.device;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int play_cover_bg = R.color.play_cover_bg;
    public static final int title_back = R.color.title_back;
}
