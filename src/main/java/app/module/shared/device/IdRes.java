/*
 * Gathers view ids for the motion-detection playback screen: the title bar, the scroll views
 * around the motion area, the player container and video view, and the live and record buttons.
 * Each field copies the R id of the same name.
 */
package app.module.shared.device;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int channel_name_text = R.id.channel_name_text;
    public static final int common_title = R.id.common_title;
    public static final int live_btn = R.id.live_btn;
    public static final int motion_area_view = R.id.motion_area_view;
    public static final int motion_content_body = R.id.motion_content_body;
    public static final int motion_hscroll_view = R.id.motion_hscroll_view;
    public static final int motion_scroll_view = R.id.motion_scroll_view;
    public static final int play_container = R.id.play_container;
    public static final int record_btn = R.id.record_btn;
    public static final int title_layout = R.id.title_layout;
    public static final int video_view = R.id.video_view;
}
