/*
 * Feature fragment in which each flag is read straight from one device ability through
 * presenter.getDevice(): gateway mode from "SceneMode", live button from "SLAlarm", cloud entry
 * from "Siren" and playback from "AudioTalk". Signal icons are always off. None of these methods
 * checks whether the device is null.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.basic;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDeviceDetailFragment;
import com.mm.android.devicemodule.presenter.view.DeviceMainView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class BasicFeatureFragment<T extends DeviceMainView> extends BaseDeviceDetailFragment<T> {

    /**
     * Builds the fragment with the device stored as a Serializable under "DEVICE_INFO" in its
     * arguments.
     */
    public static BasicFeatureFragment newInstance(DHDevice dhDevice) {
        BasicFeatureFragment fragment = new BasicFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", dhDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean hasGatewayMode() {
        return presenter.getDevice().hasAbility("SceneMode");
    }

    @Override
    public boolean hasLiveButton() {
        return presenter.getDevice().hasAbility("SLAlarm");
    }

    @Override
    public boolean hasCloudEntry() {
        return presenter.getDevice().hasAbility("Siren");
    }

    @Override
    public boolean hasPlaybackButton() {
        return presenter.getDevice().hasAbility("AudioTalk");
    }

    @Override
    public boolean hasSignalIcons() {
        return false;
    }
}
