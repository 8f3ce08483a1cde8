/*
 * View contract for one Wi-Fi list item, showing its SSID and state or a disconnected look.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface WifiItemView extends BaseView<WifiItemPresenter> {
    void setDisconnected();

    void setSsid(String ssid);

    void setState(String state, boolean flag);
}
