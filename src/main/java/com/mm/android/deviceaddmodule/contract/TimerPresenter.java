package com.mm.android.deviceaddmodule.contract;

/**
 * Start and stop control, plus setTimeText for the displayed time text.
 */
public interface TimerPresenter {

    default void start() {
    }

    default void stop() {
    }

    default void setTimeText(String timeText) {
    }

    void queryDeviceModels(String deviceType);

    void checkModels();

    void clearCache();
}
