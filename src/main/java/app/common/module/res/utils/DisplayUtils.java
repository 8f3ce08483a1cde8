/*
 * Converts dp to pixels for a context by delegating to ClickUtils.
 */
package app.common.module.res.utils;

import android.content.Context;

import com.mm.android.mobilecommon.utils.ClickUtils;

/**
 * Screen unit conversion; see ClickUtils.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return ClickUtils.dpToPx(context, dp);
    }
}
