/*
 * Presenter for one Wi-Fi list item, paired with WifiItemView.
 */
package com.mm.android.deviceaddmodule.contract;

public interface WifiItemPresenter {
    String getSsid();

    void onClick();

    void setConnected(boolean connected);
}
