package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int dayText = R.id.dayText;
    public static final int itemLayout = R.id.itemLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int title = R.id.title;
    public static final int weekText = R.id.weekText;
}
