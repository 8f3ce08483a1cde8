package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Network config view; setSwitches takes two flags in declared order, one per switch.
 */
public interface NetConfigView extends BaseView<NetConfigPresenter> {
    void clearInput();

    void dismissDialog();

    void setNextEnabled(boolean enabled);

    void setSwitches(boolean first, boolean second);

    void showError();

    void showLoading();

    void hideLoading();

    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    void showSuccess();
}
