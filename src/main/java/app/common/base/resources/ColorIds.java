package app.common.base.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int apNameOffline = R.color.apNameOffline;
    public static final int apNameOnline = R.color.apNameOnline;
    public static final int apStateAlert = R.color.apStateAlert;
    public static final int apStateNormal = R.color.apStateNormal;
    public static final int lockStateDefaultBg = R.color.lockStateDefaultBg;
    public static final int lockStateNormalBg = R.color.lockStateNormalBg;
    public static final int lockStateWarningBg = R.color.lockStateWarningBg;
}
