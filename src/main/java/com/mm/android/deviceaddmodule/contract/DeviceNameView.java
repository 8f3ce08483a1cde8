package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Extends raw BaseView, so no presenter type is bound to this view.
 */
public interface DeviceNameView extends BaseView{
    void setNameHint(String defaultName, String deviceName);

    void showInvalidName(String validInput, String illegalDeviceName);
}
