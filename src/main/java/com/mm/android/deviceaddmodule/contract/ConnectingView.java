package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Shows the connecting state; connection input goes through WifiConnectListener.
 */
public interface ConnectingView extends BaseView<WifiConnectListener> {
    void showConnecting();
}
