package app.device.legacy.olddevice;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int title_back = R.drawable.title_back;
}
