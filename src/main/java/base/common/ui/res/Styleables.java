package base.common.ui.res;

import com.mm.android.yale.R;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final int[] CommonTitle = R.styleable.CommonTitle;
    public static final int CommonTitle_leftIcon = R.styleable.CommonTitle_leftIcon;
    public static final int CommonTitle_leftVisible = R.styleable.CommonTitle_leftVisible;
    public static final int CommonTitle_rightIcon = R.styleable.CommonTitle_rightIcon;
    public static final int CommonTitle_rightVisible = R.styleable.CommonTitle_rightVisible;
    public static final int CommonTitle_titleBackground = R.styleable.CommonTitle_titleBackground;
    public static final int CommonTitle_titleText = R.styleable.CommonTitle_titleText;
}
