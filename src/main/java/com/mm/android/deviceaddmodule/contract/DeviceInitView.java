package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * View for device initialization: start, stop and retry, plus progress, step and error code
 * display.
 */
public interface DeviceInitView extends BaseView<DeviceAddPresenter> {
    void showLoading();

    void hideLoading();

    void setProgress(int progress);

    void showInitSuccess();

    void showInitFailure();

    void startInit();

    void stopInit();

    void retryInit();

    void showErrorCode(int errorCode);

    void showStep(int step);
}
