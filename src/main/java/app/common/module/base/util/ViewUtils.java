package app.common.module.base.util;

import android.app.Activity;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * The frame that holds the activity's content view (android.R.id.content).
     */
    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
