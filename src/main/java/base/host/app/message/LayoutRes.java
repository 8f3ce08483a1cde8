package base.host.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int fragment_message_list = R.layout.fragment_message_list;
    public static final int fragment_user_push_message = R.layout.fragment_user_push_message;
    public static final int item_channel_message = R.layout.item_channel_message;
    public static final int message_list_header = R.layout.message_list_header;
}
