package app.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int fragmentContainer = R.id.fragmentContainer;
}
