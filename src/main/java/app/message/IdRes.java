/*
 * Constants equal to the matching R.id values, so code in this package reads view ids through this
 * class instead of R.
 */
package app.message;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private IdRes() {
    }

    /**
     * Each value is read from R when the class loads, so renaming or removing an id stops this
     * class from compiling.
     */
    public static final int mp_ccr_iv = R.id.mp_ccr_iv;
    public static final int mp_ccr_iv_outdoor_box = R.id.mp_ccr_iv_outdoor_box;
    public static final int mp_ccr_iv_play = R.id.mp_ccr_iv_play;
    public static final int mp_ccr_iv_red_dot = R.id.mp_ccr_iv_red_dot;
    public static final int mp_ccr_tv_device_name = R.id.mp_ccr_tv_device_name;
    public static final int mp_ccr_tv_time = R.id.mp_ccr_tv_time;
    public static final int msg_cb = R.id.msg_cb;
    public static final int msg_device_name_tag = R.id.msg_device_name_tag;
    public static final int msg_thumb_url_tag = R.id.msg_thumb_url_tag;
    public static final int sticky_list_header_root = R.id.sticky_list_header_root;
    public static final int sticky_list_header_text = R.id.sticky_list_header_text;
}
