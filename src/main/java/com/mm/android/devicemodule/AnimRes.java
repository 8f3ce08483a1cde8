/*
 * Animation resource ids copied from R.anim, so other code can refer to them through this class.
 * fragmentEnter and fragment_enter hold the same R.anim.fragment_enter value, and the exit,
 * pop-enter and pop-exit pairs likewise share one resource each.
 */
package com.mm.android.devicemodule;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    /**
     * The private constructor means no instances are made; only the static fields are used.
     */
    private AnimRes() {
    }

    public static final int anim_enter = R.anim.anim_enter;
    public static final int anim_exit = R.anim.anim_exit;
    public static final int anim_pop_enter = R.anim.anim_pop_enter;
    public static final int anim_pop_exit = R.anim.anim_pop_exit;
    public static final int fragmentEnter = R.anim.fragment_enter;
    public static final int fragmentExit = R.anim.fragment_exit;
    public static final int fragmentPopEnter = R.anim.fragment_pop_enter;
    public static final int fragmentPopExit = R.anim.fragment_pop_exit;
    public static final int fragment_enter = R.anim.fragment_enter;
    public static final int fragment_exit = R.anim.fragment_exit;
    public static final int fragment_pop_enter = R.anim.fragment_pop_enter;
    public static final int fragment_pop_exit = R.anim.fragment_pop_exit;
}
