/*
 * Presenter contract that reads its intent, reports a permission flag and saves three setting
 * strings for a device.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface PermissionPresenter extends Presenter {

    boolean hasPermission();

    void saveSettingTriple(String deviceID, String statVersion, String osVersion);

    void loadIntent(Intent intent);
}
