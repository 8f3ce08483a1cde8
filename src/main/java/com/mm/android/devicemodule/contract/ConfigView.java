package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for two sound settings, one for the device and one for an accessory, each with a
 * switch row and a ring row. The sixteen config defaults do nothing unless overridden. Each of the
 * four rows has abstract calls to show and hide loading and to show a fallback; the two ring rows
 * also show a name, and the two switch rows take a selected state.
 */
public interface ConfigView extends MvpView {
    default void onConfigStart() {
    }

    default void onConfigFinish() {
    }

    default void showConfigError(String reason) {
    }

    default void hideConfig() {
    }

    default void showConfig() {
    }

    default void resetConfig() {
    }

    default void saveConfig() {
    }

    default void showConfigValue(String value) {
    }

    default void clearConfig() {
    }

    default void refreshConfig() {
    }

    default void showConfigDialog() {
    }

    default void dismissConfigDialog() {
    }

    default void onConfigChanged() {
    }

    default void enableConfig() {
    }

    default void setConfigEnabled(boolean enabled) {
    }

    default void setConfigVisible(boolean visible) {
    }

    void hideAccessoryRingLoading();

    void showDeviceRingFallback();

    void showAccessoryRingName(String ringName);

    void showDeviceSwitchFallback();

    void showAccessoryRingLoading();

    void hideDeviceSwitchLoading();

    void hideDeviceRingLoading();

    void showDeviceRingName(String ringName);

    void showDeviceSwitchLoading();

    void showAccessorySwitchLoading();

    void showDeviceRingLoading();

    void showAccessorySwitchFallback();

    void showAccessoryRingFallback();

    void hideAccessorySwitchLoading();

    void setDeviceSwitchSelected(boolean isOpen);

    void setAccessorySwitchSelected(boolean isOpen);

    void onCommonSwitchClick(View v);
}
