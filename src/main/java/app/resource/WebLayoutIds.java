package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class WebLayoutIds {

    private WebLayoutIds() {
    }

    public static final int web_view_fragment = R.layout.web_view_fragment;
    public static final int web_title_view = R.layout.web_title_view;
}
