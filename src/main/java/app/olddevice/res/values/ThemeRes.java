package app.olddevice.res.values;

import com.mm.android.yale.R;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class ThemeRes {

    private ThemeRes() {
    }

    public static final int popup_animation = R.style.popup_animation;
}
