package app.res;

import com.mm.android.yale.R;

/**
 * Dimension resource IDs.
 */
public final class DimenIds {

    /**
     * The name encodes the value in hex: 0x7f070214 = 2130706432 + 0x070214 = 2131165716.
     */
    public static final int dimenId7f070214 = 2131165716;
    public static final int dimenId7f070223 = 2131165731;

    // Named ids read by the code.
    public static final int menuCancelMarginTop = R.dimen.menuCancelMarginTop;
    public static final int menuTextSize = R.dimen.menuTextSize;
}
