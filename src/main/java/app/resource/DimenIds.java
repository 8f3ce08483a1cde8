package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (dimensions) read by this part of the app, each the matching R value.
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int menu_button_height = R.dimen.menu_button_height;
}
