/*
 * Names the view ids of the message screens: the cloud album, person, system and video message
 * entries, the fields of a push message row, the list, the empty view, the header divider and the
 * title bar.
 */
package base.host.app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    /**
     * Private so the class only holds static ids.
     */
    private IdRes() {
    }

    public static final int cloud_album_layout = R.id.cloud_album_layout;
    public static final int cloud_album_text = R.id.cloud_album_text;
    public static final int empty_layout = R.id.empty_layout;
    public static final int header_divider = R.id.header_divider;
    public static final int message_list = R.id.message_list;
    public static final int person_message_layout = R.id.person_message_layout;
    public static final int person_message_text = R.id.person_message_text;
    public static final int push_message_content = R.id.push_message_content;
    public static final int push_message_time = R.id.push_message_time;
    public static final int push_message_title = R.id.push_message_title;
    public static final int system_message_layout = R.id.system_message_layout;
    public static final int system_message_text = R.id.system_message_text;
    /**
     * title_bar is the same R.id.title_bar that base.common.ui.res.Ids holds, so both fields name
     * one view id.
     */
    public static final int title_bar = R.id.title_bar;
    public static final int video_message_layout = R.id.video_message_layout;
    public static final int video_message_text = R.id.video_message_text;
}
