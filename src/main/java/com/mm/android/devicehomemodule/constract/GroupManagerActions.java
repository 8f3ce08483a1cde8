/*
 * Presenter actions for GroupManagerActivity; setup calls onInit, then onLoadDevices, while
 * renaming and saving follow user taps.
 */
package com.mm.android.devicehomemodule.constract;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface GroupManagerActions extends Presenter {
    void onInit();

    void onModifyName(Activity activity, String name);

    void onSaveName(String name);

    void onLoadDevices();
}
