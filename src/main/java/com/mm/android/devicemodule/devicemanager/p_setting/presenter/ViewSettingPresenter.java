/*
 * Wraps a prebuilt ApItemBuilder as the row state for the given device. refresh does nothing, so
 * the row shows whatever the builder set.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import com.mm.android.devicemodule.contract.BaseActionView;

public class ViewSettingPresenter<T extends BaseActionView> extends ConfirmablePresenter<T> {

    public ViewSettingPresenter(T viewActivity, ApItemBuilder item, String deviceId) {
        super(viewActivity, deviceId);
        this.state = item;
    }

    @Override
    public void refresh() {

    }
}
