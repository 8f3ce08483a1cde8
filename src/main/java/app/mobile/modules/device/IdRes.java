/*
 * Maps view ids for the device screens to static int fields grouped by prefix: device info, cover
 * mode, cloud storage, disk verification, the exit dialog, and the Wi-Fi list and password pages.
 * Most fields copy the R id of the same name, but a few read differently named ids. When a layout
 * changes, check the right-hand side rather than the field name.
 */
package app.mobile.modules.device;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int channelName = R.id.channelName;
    /**
     * channelNameLayout reads R.id.delete_dev. Below it, deviceImageLayout, deviceNameLayout,
     * deviceSnIcon and deviceWifi likewise read R.id.dev_info, R.id.remark, R.id.dev_code_img and
     * R.id.modify_device_password. The views that a layout gives those ids are the ones these
     * fields find.
     */
    public static final int channelNameLayout = R.id.delete_dev;
    public static final int cloudStorageList = R.id.cloudStorageList;
    public static final int cloudStorageTitle = R.id.cloudStorageTitle;
    public static final int coverLayout = R.id.coverLayout;
    public static final int coverModeLayout = R.id.coverModeLayout;
    public static final int coverOffCheck = R.id.coverOffCheck;
    public static final int coverOffLayout = R.id.coverOffLayout;
    public static final int coverOnCheck = R.id.coverOnCheck;
    public static final int coverTipDivider = R.id.coverTipDivider;
    public static final int coverTipText = R.id.coverTipText;
    public static final int coverTitle = R.id.coverTitle;
    public static final int deviceImage = R.id.deviceImage;
    public static final int deviceImageLayout = R.id.dev_info;
    public static final int deviceInfoTitle = R.id.deviceInfoTitle;
    public static final int deviceName = R.id.deviceName;
    public static final int deviceNameLayout = R.id.remark;
    public static final int deviceSn = R.id.deviceSn;
    public static final int deviceSnIcon = R.id.dev_code_img;
    public static final int deviceWifi = R.id.modify_device_password;
    public static final int diskVerifyInput = R.id.diskVerifyInput;
    public static final int diskVerifyTip = R.id.diskVerifyTip;
    public static final int diskVerifyTitle = R.id.diskVerifyTitle;
    public static final int exitDialogCancel = R.id.exitDialogCancel;
    public static final int exitDialogConfirm = R.id.exitDialogConfirm;
    public static final int exitDialogMessage = R.id.exitDialogMessage;
    public static final int wifiCurrentLayout = R.id.wifiCurrentLayout;
    public static final int wifiCurrentLock = R.id.wifiCurrentLock;
    public static final int wifiCurrentSignal = R.id.wifiCurrentSignal;
    public static final int wifiCurrentSsid = R.id.wifiCurrentSsid;
    public static final int wifiCurrentStatus = R.id.wifiCurrentStatus;
    public static final int wifiList = R.id.wifiList;
    public static final int wifiListLayout = R.id.wifiListLayout;
    public static final int wifiListTitle = R.id.wifiListTitle;
    public static final int wifiLoading = R.id.wifiLoading;
    /**
     * wifiPwdConnect reads R.id.remember_password, while wifiPwdRemember reads
     * R.id.wifiPwdRemember, so the two fields point at different views.
     */
    public static final int wifiPwdConnect = R.id.remember_password;
    public static final int wifiPwdInput = R.id.wifiPwdInput;
    public static final int wifiPwdRemember = R.id.wifiPwdRemember;
    public static final int wifiPwdSsid = R.id.wifiPwdSsid;
    public static final int wifiPwdSubtitle = R.id.wifiPwdSubtitle;
    public static final int wifiPwdTip = R.id.wifiPwdTip;
    public static final int wifiPwdTitle = R.id.wifiPwdTitle;
}
