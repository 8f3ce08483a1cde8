package com.mm.android.mobilecommon.common;

/**
 * Shared constants of the device setting pages.
 */
public class Constants {

    /** What a setting page is opened for: an accessory (AP) or a camera channel. */
    public enum ChildType {
        AP,
        CHANNEL
    }

    /**
     * The page of the device settings to open. It travels in intents as its ordinal, so the order
     * must not change.
     */
    public enum DeviceSettingType {
        DEV_SETTING,
        DEV_SHARE,
        DEV_SHARE_RIGHT,
        DEV_CLOUD_STORAGE,
        DEV_CLOUD_UPGRADE,
        DEV_SDCARD,
        DEV_ALARM_SUBSCRIBE,
        DEV_NOTIFICATION,
        DEV_LINKAGE,
        DEV_RELATE_BELL
    }
}
