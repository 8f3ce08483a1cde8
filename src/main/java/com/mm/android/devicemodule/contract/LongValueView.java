package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract around a message id. Abstract calls fetch device state, take the intent, play
 * and stop the alarm sound, enable alarms, open linkage or video, and report whether linkage has
 * started. The value defaults return 0 or false, or do nothing.
 */
public interface LongValueView extends Presenter {
    default void clearValue() {
    }

    default void refreshValue() {
    }

    default long getValue() {
        return 0;
    }

    default void resetValue() {
    }

    default void setValueEnabled(boolean enabled) {
    }

    default void saveValue() {
    }

    default boolean isValueValid() {
        return false;
    }

    void fetchDeviceState();

    void dispatchIntentData(Intent intent);

    void stopMediaPlayer();

    long getMessageId();

    void playAlarmSound();

    void setAlarmEnabled(boolean enabled);

    void openLinkageOrVideo();

    boolean isLinkageStarted();
}
