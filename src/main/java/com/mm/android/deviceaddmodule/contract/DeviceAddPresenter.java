package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

/**
 * Controls the add flow: lifecycle, step navigation, device type and agreement state.
 */
public interface DeviceAddPresenter {
    void back();

    void finish();

    String getDeviceType();

    void handleIntent(Intent intent);

    void init();

    boolean isRunning();

    void next();

    void reset();

    void setAgreed(boolean agreed);

    void setDeviceType(String deviceType);

    void start();

    void stop();

    void retry();

}
