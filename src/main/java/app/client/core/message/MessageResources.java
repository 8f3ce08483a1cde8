package app.client.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int MARK_READ_FAILED = R.string.MARK_READ_FAILED;
}
