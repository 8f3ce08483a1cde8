package com.mm.android.mobilecommon.entity.local;

/**
 * Registered with the local record list to hear of its changes.
 */
public interface RecordListener<T> {
}
