package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class g {

    private g() {
    }

    public static final int l = R.drawable.web_title_help;
    public static final int m = R.drawable.web_title_back;
    public static final int n = R.drawable.web_title_go_back;
}
