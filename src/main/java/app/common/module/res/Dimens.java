package app.common.module.res;

import com.mm.android.yale.R;

/**
 * Resource ids (dimensions) read by this part of the app, each the matching R value.
 */
public final class Dimens {

    private Dimens() {
    }

    public static final int emptyFirstTextSize = R.dimen.emptyFirstTextSize;
    public static final int emptySecondTextSize = R.dimen.emptySecondTextSize;
}
