package lib.home.device.res;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorIds {

    private ColorIds() {
    }

    public static final int text_normal = R.color.text_normal;
    public static final int text_offline = R.color.text_offline;
}
