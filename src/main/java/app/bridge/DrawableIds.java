/*
 * Holds three drawable resource ids that other classes read as constants.
 */
package app.bridge;

public final class DrawableIds {

    public static final int drawableIdFirst = R.drawable.add_device_sucess_icon;
    public static final int drawableIdSecond = R.drawable.add_device_failure_icon;
    public static final int drawableIdThird = R.drawable.btn_advance_bcevice;

}
