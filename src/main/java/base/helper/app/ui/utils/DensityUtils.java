/*
 * Converts dp to pixels for a context's screen by passing the call to ClickUtils.dp2px.
 */
package base.helper.app.ui.utils;

import android.content.Context;

import com.mm.android.mobilecommon.utils.ClickUtils;

/**
 * Screen unit conversion; see ClickUtils.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return ClickUtils.dp2px(context, dp);
    }
}
