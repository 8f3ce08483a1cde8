package app.common.module.res;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int clearIcon = R.drawable.clear_icon;
    public static final int emptyDefault = R.drawable.empty_default;
    public static final int titleHelpIcon = R.drawable.title_help_icon;
    public static final int titleLeftIcon = R.drawable.title_left_icon;
    public static final int titleRightIcon = R.drawable.title_right_icon;
}
