package com.mm.android.playmodule;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class DialogStyleIds {

    private DialogStyleIds() {
    }

    public static final int dialog_fade_anim_style = R.style.dialog_fade_anim_style;
    public static final int full_screen_dialog_style = R.style.full_screen_dialog_style;
    public static final int normal_dialog_style = R.style.normal_dialog_style;
}
