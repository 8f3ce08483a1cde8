/*
 * View contract for choosing an AP: it shows loading or the list, reports the AP count and
 * selected SSID, and closes.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface ApSelectView extends BaseView<DeviceInfoPresenter> {
    void showLoading();

    void showApList();

    int getApCount();

    String getSelectedSsid();

    void dismiss();
}
