package lib.core.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int pullListExtra = R.layout.pull_list_extra;
    public static final int pullListFragment = R.layout.pull_list_fragment;
    public static final int statusFragment = R.layout.status_fragment;
}
