package app.module.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int message_setting_link_text = R.string.message_setting_link_text;
    public static final int new_message_count_format = R.string.new_message_count_format;
}
