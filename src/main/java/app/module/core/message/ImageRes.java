package app.module.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int default_message_image = R.drawable.default_message_image;
    public static final int list_divider = R.drawable.list_divider;
}
