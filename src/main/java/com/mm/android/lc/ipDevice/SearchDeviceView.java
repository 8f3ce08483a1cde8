package com.mm.android.lc.ipDevice;

import android.content.Intent;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Contract for showing search results, device details and the empty state.
 */
public interface SearchDeviceView extends Presenter {
    void showDeviceDetail(DEVICE_NET_INFO_EX device);

    void showEmptyState();

    void hideEmptyState();

    boolean isDeviceSelected();

    void refreshList();

    /**
     * The device to initialise is given to the presenter's constructor; the intent holds nothing
     * more for it.
     */
    @Override
    default void handleIntent(Intent intent) {
    }
}
