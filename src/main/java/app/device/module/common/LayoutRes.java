package app.device.module.common;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int camera_setting = R.layout.camera_setting;
    public static final int camera_storage_status = R.layout.camera_storage_status;
    public static final int share_user_list = R.layout.share_user_list;
    public static final int share_user_list_item = R.layout.share_user_list_item;
}
