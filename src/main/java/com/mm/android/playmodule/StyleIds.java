package com.mm.android.playmodule;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int common_dialog = R.style.common_dialog;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int menuText = R.style.menuText;
    public static final int popup_animation = R.style.popup_animation;
    public static final int transparentDialogTheme = R.style.transparentDialogTheme;
}
