package app.mobile.modules.device;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int titleBack = R.drawable.title_back;
    public static final int titleRefresh = R.color.titleRefresh;
    public static final int wifiPasswordIcon = R.color.wifiPasswordIcon;
    public static final int wifiSignalHigh = R.color.wifiSignalHigh;
    public static final int wifiSignalLow = R.color.wifiSignalLow;
    public static final int wifiSignalMedium = R.color.wifiSignalMedium;
}
