package app.module.home.res;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int close_view = R.id.close_view;
    public static final int content_layout = R.id.content_layout;
    public static final int item_icon = R.id.item_icon;
    public static final int item_name = R.id.item_name;
    public static final int item_progress = R.id.item_progress;
    public static final int more_list = R.id.more_list;
}
