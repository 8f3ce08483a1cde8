package app.common.module.base;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int gf_layout_base_fragment_activity = R.layout.gf_layout_base_fragment_activity;
}
