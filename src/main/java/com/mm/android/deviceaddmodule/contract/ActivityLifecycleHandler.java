/*
 * Callback contract for an activity's lifecycle plus screen brightness and Wi-Fi QR code actions.
 * The four lifecycle hooks do nothing unless overridden, while the brightness, dimming and QR code
 * methods must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import android.app.Activity;

public interface ActivityLifecycleHandler {

    default void onCreate(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onDestroy() {
    }

    void saveBrightness(Activity activity);

    void restoreBrightness(Activity activity);

    void showWifiQrCode();

    void dimScreen(Activity activity);
}
