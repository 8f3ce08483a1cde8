package app.resource;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class WebDrawableIds {

    private WebDrawableIds() {
    }

    public static final int web_title_help = R.drawable.web_title_help;
    public static final int web_title_back = R.drawable.web_title_back;
    public static final int web_title_go_back = R.drawable.web_title_go_back;
}
