/*
 * View contract for a Wi-Fi password and naming page, typed by ApAddResultListener. Input helpers
 * default to no-ops or null, and updateDeviceList turns a device list into name suggestions.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

public interface WifiPasswordView extends BaseView<ApAddResultListener> {
    default void clearInput() {
    }

    default String getPassword() {
        return null;
    }

    default void setPassword(String password) {
    }

    default void setSsid(String ssid) {
    }

    default void showPasswordHistory(List<String> history) {
    }

    void showName(String name);

    void finishAddFlow();

    void showSuggestions(List<String> suggestions);

    String getEnteredName();

    void showImage(String imageUrl);

    /**
     * The account's devices, offered by name as suggestions.
     */
    default void updateDeviceList(List<?> devices) {
        // A new list is always built, so a null or empty input still reaches showSuggestions as an
        // empty list.
        List<String> names = new ArrayList<>();
        if (devices != null) {
            for (Object device : devices) {
                // DHDevice entries contribute their device name and String entries are taken as
                // they are; anything else is skipped. For example, [device named Door, "Hall", 7]
                // yields [Door, Hall].
                if (device instanceof DHDevice) {
                    names.add(((DHDevice) device).getDeviceName());
                } else if (device instanceof String) {
                    names.add((String) device);
                }
            }
        }
        showSuggestions(names);
    }
}
