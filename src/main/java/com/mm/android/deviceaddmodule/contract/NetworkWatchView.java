package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * View contract of the network-watch page, driven by TextPresenter; it can also show NetSDK net
 * info.
 */
public interface NetworkWatchView extends BaseView<TextPresenter> {
    default void showDefault() {
    }

    default void clearText() {
    }

    default void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
    }

    void onRetryConnect();

    void onNetworkCheck();

    void onDeviceNetInfo(DEVICE_NET_INFO_EX netinfo);
}
