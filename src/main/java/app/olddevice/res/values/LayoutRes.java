package app.olddevice.res.values;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int time_picker_popup = R.layout.time_picker_popup;
}
