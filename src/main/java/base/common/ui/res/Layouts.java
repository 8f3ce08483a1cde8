package base.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int common_title = R.layout.common_title;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int two_button_dialog = R.layout.two_button_dialog;
}
