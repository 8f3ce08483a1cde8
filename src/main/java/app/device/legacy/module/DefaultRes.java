package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class DefaultRes {

    private DefaultRes() {
    }

    public static final int title_background = R.drawable.title_background;
}
