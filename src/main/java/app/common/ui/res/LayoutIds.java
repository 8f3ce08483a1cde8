package app.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activityProgress = R.layout.activity_progress;
    public static final int activitySingleFragment = R.layout.activity_single_fragment;
}
