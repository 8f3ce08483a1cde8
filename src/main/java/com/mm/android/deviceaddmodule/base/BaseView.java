package com.mm.android.deviceaddmodule.base;

import android.content.Context;

/**
 * 添加设备流程基础页面需实现的接口
 */
public interface BaseView<T> {

    /**
     * Implemented by DeviceAddBaseFragment as the inverse of its viewDestroyed flag.
     */
    void showToast(int resId);

    void showToast2(String text);

    Context getSafeContext();

    void postAddEvent();

    void postCancelEvent();

    boolean isViewAlive();
}
