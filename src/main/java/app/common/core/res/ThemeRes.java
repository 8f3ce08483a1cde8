package app.common.core.res;

import com.mm.android.yale.R;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class ThemeRes {

    private ThemeRes() {
    }

    public static final int dialogTheme = R.style.dialogTheme;
    public static final int progressTheme = R.style.progressTheme;
}
