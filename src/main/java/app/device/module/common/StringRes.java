/*
 * Holds string resource ids as int constants, each equal to the R string of the same name, for
 * code in this package to resolve through a Context.
 */
package app.device.module.common;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    /**
     * Blocks instantiation, since the class only holds constants.
     */
    private StringRes() {
    }

    /**
     * The field names follow the resource names exactly, so a missing or renamed string fails to
     * compile here rather than at run time.
     */
    public static final int android_delete_store_video_tips = R.string.android_delete_store_video_tips;
    public static final int android_shared_cancel = R.string.android_shared_cancel;
    public static final int business_device_device_offline = R.string.business_device_device_offline;
    public static final int business_device_set_dialog_delete_tip = R.string.business_device_set_dialog_delete_tip;
    public static final int business_device_set_fun_delete = R.string.business_device_set_fun_delete;
    public static final int business_device_set_storage_delete_content = R.string.business_device_set_storage_delete_content;
    public static final int business_device_share_remove_details = R.string.business_device_share_remove_details;
    public static final int business_storage_status_faulty = R.string.business_storage_status_faulty;
    public static final int business_storage_status_formatting = R.string.business_storage_status_formatting;
    public static final int business_storage_status_title = R.string.business_storage_status_title;
    public static final int device_setting_title = R.string.device_setting_title;
    public static final int house_th_bind_sub_account = R.string.house_th_bind_sub_account;
    public static final int house_th_unbind_sub_account = R.string.house_th_unbind_sub_account;
    public static final int share_list_title = R.string.share_list_title;
}
