package app.res;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorSecondary = R.color.colorSecondary;
    public static final int leftButtonText = R.color.leftButtonText;
    public static final int linkTextColor = R.color.linkTextColor;
    public static final int menuCancelText = R.color.menuCancelText;
    public static final int menuText = R.color.menuText;
    public static final int singleButtonText = R.color.singleButtonText;
}
