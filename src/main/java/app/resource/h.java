package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class h {

    private h() {
    }

    public static final int B = R.id.web_title_left;
    public static final int D = R.id.web_title_left2;
    public static final int E = R.id.web_title_right1;
    public static final int G = R.id.web_title_right2;
    public static final int I = R.id.web_progress;
    public static final int L = R.id.web_title_progress;
    public static final int i = R.id.web_view;
    public static final int j = R.id.web_title_bar;
    public static final int o0 = R.id.web_title_center;
    public static final int s0 = R.id.web_title_right_text;
}
