/*
 * Presenter contract for a device info step. Its convenience calls default to no-ops and isValid
 * to false, while setting net info, prepare, start, checkInput, initDevice and release must be
 * implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

public interface DeviceInfoPresenter {
    default void cancel() {
    }

    default boolean isValid() {
        return false;
    }

    default void load() {
    }

    default void next() {
    }

    default void onNetInfo(DEVICE_NET_INFO_EX netInfo) {
    }

    default void save() {
    }

    void setDeviceNetInfo(DEVICE_NET_INFO_EX netInfo);

    void prepare();

    void start();

    boolean checkInput();

    void initDevice();

    void release();
}
