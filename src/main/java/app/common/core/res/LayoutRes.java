package app.common.core.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int progressLayout = R.layout.progress_layout;
}
