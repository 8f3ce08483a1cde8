package com.mm.android.deviceaddmodule.contract;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * View for connection progress; titles are resource ids in showError and showProgress but strings
 * in showState.
 */
public interface ConnectStateView extends BaseView<ConnectStatePresenter> {
    void showConnected();

    void showConnecting();

    void showError(int titleRes, String detail, boolean canWifiSetting);

    void showProgress(int title, int step, String hint, boolean focus);

    void showState(String title, String detail, boolean focus);

    Fragment getParent();
}
