package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int date_view_hide = R.anim.date_view_hide;
    public static final int date_view_show = R.anim.date_view_show;
    public static final int edit_bar_hide = R.anim.edit_bar_hide;
    public static final int edit_bar_show = R.anim.edit_bar_show;
}
