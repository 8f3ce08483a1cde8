package app.devicehome;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int title_background = R.color.title_background;
}
