package com.mm.android.mobilecommon.common;

/**
 * ordinal() follows declaration order, so reordering changes the ordinal values.
 */
public enum AppNotificationTag$MsgSourceType {
    AP,
    DEVICE,
    ACCESS,
    USER,
    SYSTEM;
}
