/*
 * Holds process-wide settings as public static fields: string keys and action names, boolean
 * flags, a retry count and one shared RefreshEvent. Apart from CLEAR_CACHE_EVENT none of the
 * fields is final, so any code can reassign them at run time and every later reader sees the new
 * value.
 */
package com.mm.android.mobilecommon.common;

import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

public class LCConfiguration {
    public static String authSkip = "isAuthSkip";
    public static String forceMts = "isForceMts";
    public static String p2pKeywords = "p2p_keywords";
    public static String needShowSdErrorDialog = "NEED_SHOW_SD_ERROR_DIALOG";
    /**
     * The boolean flags start false, except featureEnabled, which starts true.
     */
    public static boolean debugMode = false;
    public static boolean testBuild = false;
    public static int maxRetryCount = 0;
    public static String updatePhotoAction = "updatePhoto";
    public static String resetPhotoAction = "resetPhoto";
    public static String vendorName = "examplecorp";
    public static boolean featureEnabled = true;
    /**
     * Because senders and receivers read these strings from one shared field, they all use the
     * same literal for a given action or key.
     */
    public static String deviceStatusChanged = "device_status_changed";
    public static String deviceElectricStatusChanged = "device_electric_status_changed";
    public static String back2MainDeviceTab = "back_2_main_device_tab";
    public static String pullDown2Refresh = "pull_down_2_refresh";
    public static String isResetDevicePwd = "IS_RESET_DEVICE_PWD";
    public static String resetDevicePwdCodeParam = "RESET_DEVICE_PWD_CODE_PARAM";
    public static String IS_RESET_PWD = "IS_RESET_PWD";
    public static String RESET_MODE = "RESET_MODE";
    public static String DEVICE_ONLINE_STATUS = "DEVICE_ONLINE_STATUS";
    public static String DEVICE_POWER_STATUS = "DEVICE_POWER_STATUS";
    public static String logTag = "LCConfiguration";
    public static boolean sosAlarmShowing = false;
    public static boolean alarmCallDisabled = false;
    public static boolean alarmCallBlocked = false;
    public static boolean enableFilenamePlayback = false;
    /** Posted to have the screens drop their cached images. */
    public static final RefreshEvent CLEAR_CACHE_EVENT = new RefreshEvent(RefreshEvent.CLEAR_IMAGE_CACHE_ACTION);

    public enum AddDeviceStage {
    }
}
