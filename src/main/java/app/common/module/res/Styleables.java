package app.common.module.res;

import com.mm.android.yale.R;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final int[] emptyView = R.styleable.emptyView;
    public static final int emptyViewFirstText = R.styleable.emptyView_emptyViewFirstText;
    public static final int emptyViewIcon = R.styleable.emptyView_emptyViewIcon;
    public static final int emptyViewSecondText = R.styleable.emptyView_emptyViewSecondText;
    public static final int emptyViewTextColor = R.styleable.emptyView_emptyViewTextColor;
    public static final int emptyViewTextSize = R.styleable.emptyView_emptyViewTextSize;
}
