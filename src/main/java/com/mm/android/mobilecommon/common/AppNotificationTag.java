package com.mm.android.mobilecommon.common;

/**
 * Tags of the app's notifications.
 */
public class AppNotificationTag {

    /**
     * Where a push message comes from. ordinal() follows declaration order, so reordering changes
     * the ordinal values.
     */
    public enum MsgSourceType {
        AP,
        DEVICE,
        ACCESS,
        USER,
        SYSTEM;
    }
}
