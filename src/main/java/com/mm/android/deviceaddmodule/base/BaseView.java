package com.mm.android.deviceaddmodule.base;

import android.content.Context;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加设备流程基础页面需实现的接口
 */
public interface BaseView<T> {

    void showToast(int resId);

    void showTextToast(String text);

    Context getSafeContext();

    void postAddEvent();

    void postCancelEvent();

    /**
     * Implemented by DeviceAddBaseFragment as the inverse of its viewDestroyed flag.
     */
    boolean isViewAlive();

    /**
     * The add flow's loading popup, shown and hidden by the activity through its events.
     */
    default void showProgressDialog() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.SHOW_LOADING_ACTION));
    }

    default void cancelProgressDialog() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.HIDE_LOADING_ACTION));
    }
}
