/*
 * Builds the state of the "more settings" row for either a device or a channel, deciding
 * visibility from device and channel capabilities. When visible, the row opens
 * DeviceMoreSettingActivity with the device or channel as argument and request code 219. Both
 * constructors return early on a null input, and the channel one also on an uncached device,
 * leaving the state untouched; refresh and release have nothing to load or free.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class MoreSettingPresenter<T extends BaseActionView> extends BasePresenter<T> {

	public MoreSettingPresenter(T t, DHDevice device) {
		super(t);
		if (device == null) return;
		// The row shows if any one of these five capabilities holds for the device.
		boolean canShowItem = DeviceCapability.hasBreathingLightNonGateway(device) || DeviceCapability.hasAlarmSoundDevice(device)
							|| DeviceCapability.isHy(device) || DeviceCapability.isNonCloudDevice(device)
							|| DeviceCapability.hasTimeFormat(device);
		state.setTitle(viewRef.get().getContext2().getString(StringRes.device_more_setting));
		state.setVisible(canShowItem);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DHDEVICE_INFO", device);
		state.setArguments(bundle);
		state.setTargetActivity(DeviceMoreSettingActivity.class);
		state.setRequestCode(219);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public MoreSettingPresenter(T t, DHChannel channel) {
		super(t);
		if(channel == null)
			return;
		// The device comes from the shared cache by the channel's device id; a device missing from
		// the cache leaves the row unconfigured.
		DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
		if(device == null)
			return;

		boolean isMultiChannel = DeviceHelper.isMultiChannel(device);

		boolean isSupportBreathingLight = DeviceCapability.hasAlarmSoundDevice(device) ||
				DeviceCapability.canRebootChannel(channel) ||
				DeviceCapability.hasSoundPlayback(channel)||
				DeviceCapability.hasBreathingLightChannel(channel) ||
				DeviceCapability.isDisplayChannel(channel) ||
				DeviceCapability.isSpecialChannel(channel) ||
				DeviceCapability.hasInfraredLight(device);

		boolean isConfigurableChannel = DeviceCapability.isConfigurableChannel(channel);
		boolean supportThisPage = false;
		// On a multi-channel device only a configurable channel shows the row; otherwise any of
		// the seven capability checks is enough. Example: a sound-playback channel shows on a
		// single-channel device but stays hidden on a multi-channel one unless it is configurable.
		if(isMultiChannel)
			supportThisPage = isConfigurableChannel;
		else
			supportThisPage = isSupportBreathingLight | isConfigurableChannel;

		state.setTitle(viewRef.get().getContext2().getString(StringRes.device_more_setting));
		state.setVisible(supportThisPage);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DHCHANNEL_INFO", channel);
		state.setArguments(bundle);
		state.setTargetActivity(DeviceMoreSettingActivity.class);
		state.setRequestCode(219);
	}
}
