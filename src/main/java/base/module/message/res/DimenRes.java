package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (dimensions) read by this part of the app, each the matching R value.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int lineSpacing = R.dimen.lineSpacing;
}
