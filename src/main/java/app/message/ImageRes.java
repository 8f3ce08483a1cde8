package app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int message_default_thumb = R.drawable.message_default_thumb;
    public static final int message_item_checked_bg = R.drawable.message_item_checked_bg;
    public static final int message_item_normal_bg = R.drawable.message_item_normal_bg;
}
