/*
 * View contract for naming a device, extending BaseView without a type argument. Name hints
 * default to no-ops, while storage info and channel navigation are required.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceNameView extends BaseView{
    default void setNameHint(String defaultName, String deviceName) {
    }

    default void showInvalidName(String validInput, String illegalDeviceName) {
    }

    void showStorageInfo(String devName, String validateTime);

    void navigateToChannel(String sn, String channel);
}
