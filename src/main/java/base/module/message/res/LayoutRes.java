package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int dateItem = R.layout.date_item;
    public static final int messageDateView = R.layout.message_date_view;
}
