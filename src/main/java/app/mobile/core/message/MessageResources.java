package app.mobile.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int newMessageTipFormat = R.string.newMessageTipFormat;
}
