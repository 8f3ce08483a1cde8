/*
 * Holds string ids for the device screens: their titles, the confirm and loading labels, the
 * time-zone exit tip, and the Wi-Fi password and search texts. Each field takes the R string of
 * the same name, so renaming a resource means changing the right-hand side here.
 */
package app.mobile.modules.device;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int cloudStorage = R.string.cloudStorage;
    public static final int commonConfirm = R.string.commonConfirm;
    public static final int commonLoading = R.string.commonLoading;
    public static final int deviceInfo = R.string.deviceInfo;
    public static final int diskVerify = R.string.diskVerify;
    public static final int exitTimeZoneTip = R.string.exitTimeZoneTip;
    public static final int rememberPassword = R.string.rememberPassword;
    public static final int wifiConnectingTip = R.string.wifiConnectingTip;
    public static final int wifiPasswordHint = R.string.wifiPasswordHint;
    public static final int wifiPasswordSubtitle = R.string.wifiPasswordSubtitle;
    public static final int wifiSearchFailed = R.string.wifiSearchFailed;
}
