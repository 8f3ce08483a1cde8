package com.mm.android.playmodule;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final int common_title = R.id.common_title;
    public static final int empty_layout = R.id.empty_layout;
    public static final int iv_fav_setting = R.id.iv_fav_setting;
    public static final int iv_fav_thumb = R.id.iv_fav_thumb;
    public static final int lv_fav_point = R.id.lv_fav_point;
    public static final int tv_fav_name = R.id.tv_fav_name;
}
