package lib.core.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int emptyImage = R.id.emptyImage;
    public static final int emptyLayout = R.id.emptyLayout;
    public static final int emptyText = R.id.emptyText;
    public static final int refreshListView = R.id.refreshListView;
    public static final int statusImage = R.id.statusImage;
    public static final int alarm_pictures = R.id.alarm_pictures;
    public static final int statusText = R.id.statusText;
}
