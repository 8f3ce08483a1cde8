/*
 * Lists view ids for the message layouts: the empty and login views, the parts of a message row,
 * the settings link, the tip bar, and the new-message banner with its count and close button. Each
 * field copies the R id of the same name.
 */
package app.module.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int empty_layout = R.id.empty_layout;
    public static final int login_button = R.id.login_button;
    public static final int message_content = R.id.message_content;
    public static final int message_image = R.id.message_image;
    public static final int message_setting_link = R.id.message_setting_link;
    public static final int message_time = R.id.message_time;
    public static final int message_tip_layout = R.id.message_tip_layout;
    public static final int message_title = R.id.message_title;
    public static final int new_message_close = R.id.new_message_close;
    public static final int new_message_count = R.id.new_message_count;
    public static final int new_message_layout = R.id.new_message_layout;
}
