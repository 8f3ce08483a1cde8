/*
 * Presenter contract behind WifiInfoView. Its name, type and model getters default to null and its
 * checks to false. The config mode, current Wi-Fi name, saved password and its visibility, Wi-Fi
 * support and stopUpdate must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ModelPresenter {
    default String getDeviceName() {
        return null;
    }

    default String getDeviceType() {
        return null;
    }

    default String getModelName() {
        return null;
    }

    default boolean isEnabled() {
        return false;
    }

    default boolean isModelValid() {
        return false;
    }

    default void load() {
    }

    String getConfigMode();

    String getCurrentWifiName();

    String getSavedWifiPassword();

    boolean isSavedPasswordVisible();

    boolean isWifiSupported();

    void stopUpdate();
}
