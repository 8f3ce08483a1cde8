/*
 * Feature fragment that sets its buttons and icons from presenter.getDevice() abilities, as the
 * basic fragment does, but also shows signal icons and has a model-name exception for the live
 * button. Gateway mode, cloud entry and playback each map to a single ability.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.extended;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemainpage.p_detail.base.BaseDeviceDetailFragment;
import com.mm.android.devicemodule.presenter.view.DeviceMainView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ExtendedFeatureFragment<T extends DeviceMainView> extends BaseDeviceDetailFragment<T> {
    public static ExtendedFeatureFragment newInstance(DHDevice dhDevice) {
        ExtendedFeatureFragment fragment = new ExtendedFeatureFragment();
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
        // Only this method checks for a missing device, returning false; the other flags call the
        // device directly.
        if (presenter.getDevice() == null){
            return false;
        }else {
            // Any model name that contains "G1" turns the live button on even without SLAlarm; a
            // null model name falls through to the ability check.
            if (presenter.getDevice().getDeviceModelName() != null && presenter.getDevice().getDeviceModelName().contains("G1")){
                return true;
            }

            return  presenter.getDevice().hasAbility("SLAlarm");
        }
    }

    @Override
    public boolean hasSignalIcons() {
        // Signal icons appear if the device has any one of SIMCA, WIFI or Electric; the checks
        // stop at the first match.
        return presenter.getDevice().hasAbility("SIMCA") || presenter.getDevice().hasAbility("WIFI") || presenter.getDevice().hasAbility("Electric");
    }

    @Override
    public boolean hasCloudEntry() {
        return presenter.getDevice().hasAbility("Siren");
    }

    @Override
    public boolean hasPlaybackButton() {
        return presenter.getDevice().hasAbility("AudioTalk");
    }
}
