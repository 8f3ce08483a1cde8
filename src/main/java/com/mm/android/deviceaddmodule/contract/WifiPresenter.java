package com.mm.android.deviceaddmodule.contract;

/**
 * addDevice returns a DeviceAddResult, but connect returns nothing, so its outcome arrives
 * elsewhere.
 */
public interface WifiPresenter {
    com.mm.android.deviceaddmodule.addmethod.result.DeviceAddResult addDevice(String first, String second);

    void connect(String first, String second);

    boolean isValidPassword(String password);

    boolean isValidSsid(String ssid);

    void start();

    void stop();
}
