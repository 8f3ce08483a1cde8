package app.common.module.res;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class Ids {

    private Ids() {
    }

    public static final int emptyFirstText = R.id.emptyFirstText;
    public static final int emptyIcon = R.id.emptyIcon;
    public static final int webProgressBar = R.id.webProgressBar;
    public static final int webTitle = R.id.webTitle;
    public static final int webView = R.id.webView;
}
