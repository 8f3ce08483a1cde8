package com.mm.android.lc.ipDevice;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Contract for loading state, device count, the device password, and stopping search.
 */
public interface InitDeviceView extends MvpView {
    void showLoading();

    int getDeviceCount();

    String getDevicePassword();

    void stopSearch();
}
