package app.core.modules.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int channel_not_found = R.string.channel_not_found;
    public static final int linkage_message_title = R.string.linkage_message_title;
    public static final int message_title = R.string.message_title;
    public static final int mute_disabled_format = R.string.mute_disabled_format;
    public static final int mute_enabled_format = R.string.mute_enabled_format;
    public static final int request_failed = R.string.request_failed;
}
