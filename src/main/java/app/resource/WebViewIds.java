/*
 * Holds the web_ view ids under their R.id names, each field copying the R.id value of the same
 * name, so an id dropped from the layouts fails the build here.
 */
package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class WebViewIds {

    /**
     * Private so that no instance is made.
     */
    private WebViewIds() {
    }

    public static final int web_title_left = R.id.web_title_left;
    public static final int web_title_left2 = R.id.web_title_left2;
    public static final int web_title_right1 = R.id.web_title_right1;
    public static final int web_title_right2 = R.id.web_title_right2;
    public static final int web_progress = R.id.web_progress;
    public static final int web_title_progress = R.id.web_title_progress;
    public static final int web_view = R.id.web_view;
    public static final int web_title_bar = R.id.web_title_bar;
    public static final int web_title_center = R.id.web_title_center;
    public static final int web_title_right_text = R.id.web_title_right_text;
}
