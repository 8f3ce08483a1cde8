package com.mm.android.deviceaddmodule.contract;

/**
 * Presenter of DeviceModelView, the device model list; start, stop and setTimeText do nothing
 * unless overridden.
 */
public interface ModelListPresenter {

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
