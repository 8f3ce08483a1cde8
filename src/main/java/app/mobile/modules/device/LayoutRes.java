/*
 * Collects layout ids for the device activities (cloud storage, cover setting, Wi-Fi list and
 * password, device info, disk verification), plus the list rows and the exit dialog. Every field
 * copies the R layout of the matching snake_case name.
 */
package app.mobile.modules.device;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activityCloudStorage = R.layout.activity_cloud_storage;
    public static final int activityCoverSetting = R.layout.activity_cover_setting;
    public static final int activityDevWifiList = R.layout.activity_dev_wifi_list;
    public static final int activityDevWifiPwd = R.layout.activity_dev_wifi_pwd;
    public static final int activityDeviceInfo = R.layout.activity_device_info;
    public static final int activityDiskVerify = R.layout.activity_disk_verify;
    public static final int cloudStorageItem = R.layout.cloud_storage_item;
    public static final int dialogExit = R.layout.dialog_exit;
    public static final int wifiListItem = R.layout.wifi_list_item;
}
