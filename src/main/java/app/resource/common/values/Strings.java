package app.resource.common.values;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class Strings {

    private Strings() {
    }

    public static final int loadingText = R.string.loadingText;
}
