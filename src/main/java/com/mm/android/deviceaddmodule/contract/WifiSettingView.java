package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Wi-Fi setting view with loading, connecting, connected, error and failed states.
 */
public interface WifiSettingView extends BaseView<WifiPresenter> {
    void clearInput();

    void hideLoading();

    void setSwitchChecked(boolean checked);

    void showConnected();

    void showConnecting();

    void showError();

    void showFailed();

    void showLoading();

    void showPasswordInput();
}
