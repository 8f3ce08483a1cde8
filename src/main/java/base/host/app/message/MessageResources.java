package base.host.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    private MessageResources() {
    }

    public static final int message_title = R.string.message_title;
    public static final int pull_to_load_loading = R.string.pull_to_load_loading;
    public static final int pull_to_load_more = R.string.pull_to_load_more;
    public static final int pull_to_refresh_pull = R.string.pull_to_refresh_pull;
    public static final int pull_to_refresh_refreshing = R.string.pull_to_refresh_refreshing;
    public static final int pull_to_refresh_release = R.string.pull_to_refresh_release;
}
