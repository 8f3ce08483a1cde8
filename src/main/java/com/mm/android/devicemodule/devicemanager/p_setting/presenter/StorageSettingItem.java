/*
 * Both constructors reduce their input to a Bundle of ids and a supported flag and then call init,
 * so the row is the same for either source. The channel path asks hasAbilityInDevice, while the
 * device path asks hasAbility. Refresh and release do nothing, so the row stays as first built.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * The local storage (memory card) row of a device or channel page; it opens the storage page
 * for the device, or the channel's storage settings when built for a channel.
 */
public class StorageSettingItem<T extends BaseActionView> extends BasePresenter<T> {

    public StorageSettingItem(T view, DHChannel channel) {
        super(view);
        Bundle extras = new Bundle();
        if (channel != null) {
            extras.putString("device_id", channel.getDeviceId());
            extras.putString("channel_id", channel.getChannelId());
        }
        // The row is hidden and unavailable unless LocalStorage is found; a null channel gives an
        // empty Bundle and a hidden row.
        init(extras, channel != null && channel.hasAbilityInDevice("LocalStorage"));
    }

    public StorageSettingItem(T view, DHDevice device) {
        super(view);
        Bundle extras = new Bundle();
        if (device != null) {
            extras.putString("device_id", device.getDeviceId());
        }
        // Only device_id is sent here; no channel_id is put in the Bundle.
        init(extras, device != null && device.hasAbility("LocalStorage"));
    }

    /**
     * setTargetActivity with a non-null class also turns the row's arrow on.
     */
    private void init(Bundle extras, boolean supported) {
        state.setAvailable(supported);
        state.setVisible(supported);
        // viewRef.get() is used without a check, so the view must still be referenced at
        // construction.
        state.setTitle(viewRef.get().getContext2().getString(StringRes.local_storage));
        state.setTargetActivity(LocalStorageActivity.class);
        state.setExtras(extras);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
