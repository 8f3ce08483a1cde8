package base.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class Colors {

    private Colors() {
    }

    public static final int title_background = R.color.title_background;
}
