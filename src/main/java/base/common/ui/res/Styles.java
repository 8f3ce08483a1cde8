package base.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class Styles {

    private Styles() {
    }

    public static final int loading_dialog = R.style.loading_dialog;
}
