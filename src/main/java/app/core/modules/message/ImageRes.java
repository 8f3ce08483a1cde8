package app.core.modules.message;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int device_default = R.drawable.device_default;
    public static final int device_hy = R.drawable.device_hy;
    public static final int mute_disabled = R.drawable.mute_disabled;
    public static final int mute_enabled = R.drawable.mute_enabled;
    public static final int title_back = R.drawable.title_back;
}
