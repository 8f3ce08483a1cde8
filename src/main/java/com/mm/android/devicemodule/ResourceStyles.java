package com.mm.android.devicemodule;

/**
 * Resource ids (styles) read by this part of the app, each the matching R value.
 */
public final class ResourceStyles {

    private ResourceStyles() {
    }

    public static final int RedBoldText = R.style.RedBoldText;
    public static final int bottom_dialog = R.style.bottom_dialog;
    public static final int custom_dialog = R.style.custom_dialog;
    public static final int custom_dialog_style = R.style.custom_dialog_style;
    public static final int full_screen_dialog = R.style.full_screen_dialog;
    public static final int menu_item_text = R.style.menu_item_text;
    public static final int menu_text_style = R.style.menu_text_style;
    public static final int popup_anim = R.style.popup_anim;
}
