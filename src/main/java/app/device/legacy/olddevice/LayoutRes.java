package app.device.legacy.olddevice;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_setting_video = R.layout.activity_setting_video;
    public static final int fragment_encryption = R.layout.fragment_encryption;
}
