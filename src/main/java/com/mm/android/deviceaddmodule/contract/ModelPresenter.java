package com.mm.android.deviceaddmodule.contract;

/**
 * Exposes device name, type and model name, and whether the model is valid.
 */
public interface ModelPresenter {
    String getDeviceName();

    String getDeviceType();

    String getModelName();

    boolean isEnabled();

    boolean isModelValid();

    void load();
}
