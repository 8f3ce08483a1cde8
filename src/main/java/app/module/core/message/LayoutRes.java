package app.module.core.message;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int fragment_login_prompt = R.layout.fragment_login_prompt;
    public static final int fragment_message_detail = R.layout.fragment_message_detail;
    public static final int fragment_personal_message = R.layout.fragment_personal_message;
    public static final int fragment_video_message = R.layout.fragment_video_message;
    public static final int item_message = R.layout.item_message;
    public static final int item_video_message = R.layout.item_video_message;
    public static final int progress_dialog = R.layout.progress_dialog;
}
