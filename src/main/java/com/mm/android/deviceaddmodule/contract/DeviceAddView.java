package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Main view of the add flow, covering navigation, loading, results and network info display.
 */
public interface DeviceAddView extends BaseView<DeviceAddPresenter> {
    void setBackVisible(boolean visible);

    void setNextEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void setTitle(int titleRes);

    void showDevice(String first, String second);

    void showFinish();

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    void showError();

    void showSuccess();

    void showRetry();

    /**
     * Three strings passed in declared order; their meaning is set by implementers.
     */
    void showWifi(String first, String second, String third);

    void hideKeyboard();
}
