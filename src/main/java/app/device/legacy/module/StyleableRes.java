/*
 * Holds the DeviceCommonTitle attribute set: the array to pass to obtainStyledAttributes, and the
 * index of each attribute within the TypedArray that call returns.
 */
package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    /**
     * The field shares R's int array rather than a copy of it, so writing into it would also
     * change R.styleable.DeviceCommonTitle.
     */
    public static final int[] DeviceCommonTitle = R.styleable.DeviceCommonTitle;
    public static final int DeviceCommonTitle_leftBackground = R.styleable.DeviceCommonTitle_leftBackground;
    public static final int DeviceCommonTitle_leftVisible = R.styleable.DeviceCommonTitle_leftVisible;
    public static final int DeviceCommonTitle_rightBackground = R.styleable.DeviceCommonTitle_rightBackground;
    public static final int DeviceCommonTitle_rightVisible = R.styleable.DeviceCommonTitle_rightVisible;
    public static final int DeviceCommonTitle_titleBackground = R.styleable.DeviceCommonTitle_titleBackground;
    public static final int DeviceCommonTitle_titleText = R.styleable.DeviceCommonTitle_titleText;
}
