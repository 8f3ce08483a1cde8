package base.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class Ids {

    private Ids() {
    }

    public static final int dialog_left_button = R.id.dialog_left_button;
    public static final int dialog_message = R.id.dialog_message;
    public static final int dialog_right_button = R.id.dialog_right_button;
    public static final int loading_message = R.id.loading_message;
    public static final int loading_title = R.id.loading_title;
    public static final int title_bar = R.id.title_bar;
    public static final int title_left_button = R.id.title_left;
    public static final int title_right_button = R.id.title_right;
    public static final int title_text = R.id.title_text;
    public static final int title_web_close_button = R.id.title_web_close_button;
}
