package app.core.modules.message;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_fragment_container = R.layout.activity_fragment_container;
    public static final int activity_linkage_message = R.layout.activity_linkage_message;
    public static final int item_linkage_message = R.layout.item_linkage_message;
    public static final int loading = R.layout.loading;
}
