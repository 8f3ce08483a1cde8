package com.mm.android.playmodule;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageIds {

    private ImageIds() {
    }

    public static final int corridor_more_action_tip = R.drawable.corridor_more_action_tip;
}
