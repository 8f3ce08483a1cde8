package com.mm.android.playmodule;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimationIds {

    private AnimationIds() {
    }

    public static final int enter = R.anim.enter;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exit = R.anim.exit;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popup_layout_animation = R.anim.popup_layout_animation;
    public static final int share_popup_enter = R.anim.share_popup_enter;
    public static final int share_popup_exit = R.anim.share_popup_exit;
    public static final int top_next_push_in = R.anim.top_next_push_in;
    public static final int top_next_push_out = R.anim.top_next_push_out;
}
