package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract with abstract calls for device info text and a Wi-Fi password flow: tip text,
 * the saved password, whether to remember it, updating it, and connecting.
 */
public interface InfoView extends Presenter {
    String getDeviceInfo();

    void refreshInfo();

    void clearInfo();

    boolean isInfoValid();

    String getInfoValue();

    // The members the Wi-Fi password screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    String getTipText();

    String getSavedPassword();

    boolean isRememberPassword();

    void updateSavedPassword();

    void connectWifi();
}
