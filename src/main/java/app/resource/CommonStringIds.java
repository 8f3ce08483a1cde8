package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class CommonStringIds {

    private CommonStringIds() {
    }

    public static final int loading_text = R.string.loading_text;
}
