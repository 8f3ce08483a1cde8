package app.common.module.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class Layouts {

    private Layouts() {
    }

    public static final int activityCommonWebView = R.layout.activity_common_web_view;
}
