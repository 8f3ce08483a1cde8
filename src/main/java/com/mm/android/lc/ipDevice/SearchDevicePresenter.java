package com.mm.android.lc.ipDevice;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Contract for loading state, device count, a serial, and stopping search.
 */
public interface SearchDevicePresenter extends MvpView {
    void showLoading();

    int getDeviceCount();

    String getDeviceSerial();

    void stopSearch();
}
