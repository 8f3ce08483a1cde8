/*
 * Builds the Wi-Fi settings row for a device, or for a channel's cached device, and opens the
 * Wi-Fi list page or, when the device is offline, the device-add flow for offline configuration.
 * Current Wi-Fi info is kept in the state bundle, taken from the refresh reply or from the list
 * page's result, and passed on at the next launch; its SSID becomes the row summary when the link
 * is enabled. wifiEnabled, set in applyDevice, picks launchTarget's branch and gates refresh, and
 * handler is replaced on each refresh and cancelled in release.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_networkconfig.DeviceWifiListActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class WifiSettingPresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

	protected ErrorHandler handler;
	protected F model;
	protected DHDevice device;
	protected boolean wifiEnabled;

	public WifiSettingPresenter(T t, DHDevice device) {
		super(t);
		applyDevice(device);
	}

	public WifiSettingPresenter(T t, DHChannel channel) {
		super(t);
		if(channel == null)
			return;
		DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
		// Multi-channel devices hide the row; a single-channel device goes on to the same setup as
		// the device constructor.
		boolean supportThisPage = !DeviceHelper.isMultiChannel(device);
		state.setVisible(supportThisPage);
		if(!supportThisPage)
			return;
		applyDevice(device);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 209 is the request code launchTarget uses for the Wi-Fi list page; any other result, or
		// a cancelled page, is ignored.
		if (requestCode == 209 && resultCode == Activity.RESULT_OK && data != null) {
			CurWifiInfo curWifiInfo = (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
			if (curWifiInfo != null) {
				state.getBundle().putSerializable("DEVICE_CURRENT_WIFI_INFO", curWifiInfo);
				if (curWifiInfo.isLinkEnable()) {
					state.setSummary(curWifiInfo.getSSID());
				}
			}
		}
	}

	@Override
	public void launchTarget(View view) {
		ProviderLocator.getStatisticsProvider().reportEvent("device_deviceDetail_setWifi","device_deviceDetail_setWifi");
		if (wifiEnabled) {
			Intent intent = new Intent(viewRef.get().getContext2(), DeviceWifiListActivity.class);
			// The state bundle passes along the last Wi-Fi info stored by refresh or by a previous
			// result.
			intent.putExtras(state.getBundle());
			((Activity)(viewRef.get().getContext2())).startActivityForResult(intent, 209);
		} else {
			com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
					.withString("device_model_name_param", device.getDeviceModelName())
					.withString("device_imei_param", device.getImei())
					.withSerializable("device_param", device.getDeviceId())
					.withBoolean("offline_config_param", true).navigation();
		}
	}

	@Override
	public void refresh() {
		if (!wifiEnabled)
			return;
		// Cancels an earlier request so only the newest reply updates the row.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = new WeakHandler<T>(viewRef) {
			@Override
			protected void onHandle(Message msg) {
				if(!viewRef.get().isActive()) return;
				if (msg.what == 1) {
					CurWifiInfo curWifiInfo = (CurWifiInfo) msg.obj;
					state.getBundle().putSerializable("DEVICE_CURRENT_WIFI_INFO", curWifiInfo);
					if (curWifiInfo.isLinkEnable())
						state.setSummary(curWifiInfo.getSSID());
				} else {
					state.setSummary(viewRef.get().getContext2().getString(StringRes.load_failed));
				}
			}

			@Override
			protected void onPrepare() {
				startLoading();
			}

			@Override
			public void onFinish() {
				stopLoading();
			}
		};
		model.deleteDevice(device.getDeviceId(), handler);
	}

	@Override
	public void release() {
		if (handler != null) {
			handler.cancel();
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (model != null) {
			model.release();
			model = null;
		}
	}

	protected void applyDevice(DHDevice device) {
		this.device = device;
		if (device == null)
			return;
		// Any status other than "offline", compared case-insensitively, counts as online; a null
		// device returns before this and leaves wifiEnabled false.
		wifiEnabled = !"offline".equalsIgnoreCase(device.getStatus());
		// Example: an offline device with "WLAN" stays hidden, as does an online device without
		// it.
		boolean supportThisPage = wifiEnabled && device.hasAbility("WLAN");
		state.setVisible(supportThisPage);
		if (!supportThisPage)
			return;
		// A device with a shared channel keeps the row visible but disabled.
		if(DeviceHelper.hasSharedChannel(device)) {
			if (wifiEnabled) {
				state.setEnabled(false);
			} else {
				state.setChecked(true);
			}
		}
		state.setTitle(viewRef.get().getContext2().getString(StringRes.device_wifi_setting));
		// the row opens its page in launchTarget, without a target activity: the arrow makes it tappable
		state.setShowArrow(true);
		model = (F) new DeviceManagerImpl();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DHDEVICE_INFO", device);
		state.setArguments(bundle);
		state.setLoadingEnabled(true);
	}
}
