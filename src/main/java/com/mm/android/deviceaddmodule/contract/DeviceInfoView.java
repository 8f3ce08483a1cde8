package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Form view for device name and progress; validation goes through Validatable.
 */
public interface DeviceInfoView extends BaseView<Validatable> {
    void clearForm();

    String getDeviceName();

    void setProgress(int progress);

    void showFailure();

    void showNameError();

    void showSuccess();
}
