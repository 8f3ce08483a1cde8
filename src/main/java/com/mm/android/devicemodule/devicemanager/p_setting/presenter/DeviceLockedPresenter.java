package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DeviceSettingView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * The device on/off row of a device that is locked (switched off by its owner's lock): it shows
 * the switch off and cannot be used.
 */
public class DeviceLockedPresenter<T extends DeviceSettingView> extends BasePresenter<T> {

    public DeviceLockedPresenter(T view, DHDevice device) {
        super(view);
        state.setTitle(viewRef.get().getContext2().getString(StringRes.deviceSwitchTitle));
        state.setChecked(false);
        state.setEnabled(false);
        state.setActionEnabled(device != null);
    }

    @Override
    public void onActionClick(View view) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
