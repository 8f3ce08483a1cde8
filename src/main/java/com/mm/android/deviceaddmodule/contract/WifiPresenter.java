/*
 * Presenter contract for adding a device over Wi-Fi, with addDevice and parseResult returning a
 * DeviceAddResult. connect and stop default to no-ops, and the password and SSID checks default to
 * false, so every input fails unless overridden.
 */
package com.mm.android.deviceaddmodule.contract;

public interface WifiPresenter {
    com.mm.android.deviceaddmodule.scan.model.DeviceAddResult addDevice(String first, String second);

    default void connect(String first, String second) {
    }

    default boolean isValidPassword(String password) {
        return false;
    }

    default boolean isValidSsid(String ssid) {
        return false;
    }

    void start();

    default void stop() {
    }

    com.mm.android.deviceaddmodule.scan.model.DeviceAddResult parseResult(String text, String imei);

    void release();

    boolean isSnInvalid(String sn);

    boolean isImeiInvalid(String imei);
}
