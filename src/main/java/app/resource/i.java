package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class i {

    private i() {
    }

    public static final int A = R.layout.web_view_fragment;
    public static final int b = R.layout.web_title_view;
}
