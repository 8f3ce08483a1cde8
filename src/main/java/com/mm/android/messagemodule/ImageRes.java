/*
 * Final holder of drawable ids copied from the generated R class, one static field per drawable
 * under the same name, read by this package in place of R directly.
 */
package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class ImageRes {

    /**
     * Private so no instance can be made from outside.
     */
    private ImageRes() {
    }

    public static final int alarm_type_check = R.drawable.alarm_type_check;
    public static final int back_bg = R.drawable.back_bg;
    public static final int cancel_edit_bg = R.drawable.cancel_edit_bg;
    public static final int car_icon = R.drawable.car_icon;
    public static final int edit_bg = R.drawable.edit_bg;
    public static final int face_icon = R.drawable.face_icon;
    public static final int human_icon = R.drawable.human_icon;
    public static final int menu_item_bg = R.drawable.menu_item_bg;
    public static final int motion_icon = R.drawable.motion_icon;
    public static final int select_all_bg = R.drawable.select_all_bg;
    public static final int sound_icon = R.drawable.sound_icon;
}
