/*
 * Feature fragment for the device detail page: its live button needs the "AX" ability, and its
 * playback button needs "AudioTalk" on any device that DeviceUtils does not treat as XVR. Gateway
 * mode, signal icons and cloud entry are always off.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.axdevice;

import android.os.Bundle;

import app.device.util.DeviceUtils;
import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDeviceDetailFragment;
import com.mm.android.devicemodule.presenter.view.DeviceMainView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class AxFeatureFragment<T extends DeviceMainView> extends BaseDeviceDetailFragment<T> {

    /**
     * The device is stored as a Serializable under "DEVICE_INFO" in the arguments, which Android
     * keeps when it recreates the fragment.
     */
    public static AxFeatureFragment newInstance(DHDevice dhDevice) {
        AxFeatureFragment fragment = new AxFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", dhDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean hasLiveButton() {
        if (presenter.getDevice().hasAbility("AX")) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean hasPlaybackButton() {

        // The XVR check comes first, so an XVR device never gets a playback button even if it has
        // AudioTalk.
        if (DeviceUtils.isXvrDevice(presenter.getDevice())){
            return false;
        }else {
            if (presenter.getDevice().hasAbility("AudioTalk")) {
                return true;
            }
            return false;
        }

    }

    /**
     * This flag and the two after it return false whatever abilities the device reports.
     */
    @Override
    public boolean hasGatewayMode() {
        return false;
    }

    @Override
    public boolean hasSignalIcons() {
        return false;
    }

    @Override
    public boolean hasCloudEntry() {
        return false;
    }
}
