package app.mobile.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int checkBoxId = R.id.checkBoxId;
    public static final int closeId = R.id.closeId;
    public static final int tipTextId = R.id.tipTextId;
    public static final int tipViewId = R.id.tipViewId;
}
