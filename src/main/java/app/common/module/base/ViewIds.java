package app.common.module.base;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int fragment_container = R.id.fragment_container;
}
