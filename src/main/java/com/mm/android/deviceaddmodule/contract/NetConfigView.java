/*
 * View contract for the network config page, driven by NetConfigPresenter. Input, dialog, loading,
 * error, success and net info displays default to no-ops. Page navigation, the countdown reset and
 * finish, the cloud connect timeout, net info callbacks and status text must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

public interface NetConfigView extends BaseView<NetConfigPresenter> {
    default void clearInput() {
    }

    default void dismissDialog() {
    }

    default void setNextEnabled(boolean enabled) {
    }

    default void setSwitches(boolean first, boolean second) {
    }

    default void showError() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
    }

    default void showSuccess() {
    }

    void setActionButtonHidden(boolean hidden);

    void finishActivity();

    void resetCountDown();

    void showWifiPasswordFragment();

    void onConnectCloudTimeout();

    void gotoDeviceListPage();

    void gotoNetConfigPage();

    void gotoWifiPasswordPage();

    void onDeviceNetInfo(DEVICE_NET_INFO_EX netinfo);

    /**
     * Takes two flags: one for the device connection and one for the cloud connection.
     */
    void updateStatusText(boolean connectSuccess, boolean connectCloudSuccess);

    void onCountDownFinished();
}
