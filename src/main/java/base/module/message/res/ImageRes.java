package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int dateItemBackground = R.drawable.date_item_background;
}
