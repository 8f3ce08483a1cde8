package com.mm.android.devicemodule;

/**
 * Resource ids (dimensions) read by this part of the app, each the matching R value.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int menu_margin_top = R.dimen.menu_margin_top;
    public static final int menu_text_size = R.dimen.menu_text_size;
    public static final int red_tip_offset = R.dimen.red_tip_offset;
}
