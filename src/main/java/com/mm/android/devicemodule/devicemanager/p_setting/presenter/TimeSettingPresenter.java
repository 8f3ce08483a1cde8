package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;

/**
 * The time zone row of a device page; it opens the device's time zone and summer time settings,
 * which an offline or shared device cannot change.
 */
public class TimeSettingPresenter<T extends BaseActionView> extends BasePresenter<T> {

    public TimeSettingPresenter(T view, DHDevice device) {
        super(view);
        Bundle extras = new Bundle();
        if (device != null) {
            extras.putString("device_id", device.getDeviceId());
        }
        state.setAvailable(device != null);
        state.setVisible(device != null);
        state.setEnabled(device != null && !DeviceHelper.isOffline(device) && !device.isShare());
        state.setTitle(viewRef.get().getContext2().getString(StringRes.time_zone_setting));
        state.setTargetActivity(TimeZoneConfigActivity.class);
        state.setExtras(extras);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
