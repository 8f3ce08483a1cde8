package app.mobile.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    private ImageRes() {
    }

    public static final int listDivider = R.drawable.list_divider;
}
