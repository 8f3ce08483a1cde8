/*
 * Hosts one device-setting fragment chosen by the intent's "DEVICE_SETTING_SUB_PAGE_TYPE" extra
 * and built from a serialized channel, device or AP object in the same extras. The type is matched
 * case-insensitively, and each type needs its own extra key; an unknown type or a missing key
 * leaves no fragment, and the activity closes at once. Back presses go to the hosted fragment
 * first, which can keep the page open.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.p_setting.AiAbilityFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class CommonSubPageActivity extends BaseFragmentActivity {

	@Override
	public void onBackPressed() {
		BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(IdRes.sub_page_container);
		// With no fragment in the container nothing can intercept, so back exits normally;
		// otherwise it exits only when the fragment is not handling back itself.
		boolean canExit = (fragment != null) ? !fragment.isInterceptingBack() : true;
		if (canExit)
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_common_sub_page);

		Fragment baseFragment = null;
		Bundle bundle = getIntent().getExtras();
		// Example: type "sub_page_local_alarm" plus a "DHDEVICE_INFO" device builds an
		// AlarmInChannelFragment; the same type with only "DHCHANNEL_INFO" builds nothing.
		if (bundle != null && bundle.containsKey("DEVICE_SETTING_SUB_PAGE_TYPE")) {
			String subPageType = bundle.getString("DEVICE_SETTING_SUB_PAGE_TYPE");
			if ("SUB_PAGE_SMART_TRACK".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					// Smart-track and smart-locate use different fragments over the same channel
					// extra.
					baseFragment = PanelChannelSubpageFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			} else if ("SUB_PAGE_SMART_LOCATE".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					baseFragment = ChannelSubpageFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			} else if ("SUB_PAGE_HOVERING_ALARM".equalsIgnoreCase(subPageType)){
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					baseFragment = HoverAlarmFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			} else if ("SUB_PAGE_DEVICE_ELECTRIC".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					baseFragment = BatteryInfoFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			} else if ("SUB_PAGE_BRIGHTNESS_SETTING".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					baseFragment = BrightnessSettingFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			} else if ("SUB_PAGE_LOCAL_ALARM".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHDEVICE_INFO")) {
					baseFragment = AlarmInChannelFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
				}
			} else if ("SUB_PAGE_SEARCH_LIGHT_SETTING".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHDEVICE_INFO")) {
					baseFragment = PirSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
				}
			} else if ("SUB_PAGE_LINKAGE_SCOUT_SIREN".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHAP_INFO")) {
					baseFragment = LinkageSirenFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"));
				}
			} else if ("SUB_PAGE_SCENE_MODE_SETTING".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHDEVICE_INFO")) {
					baseFragment = DeviceModeSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
				}
			} else if ("SUB_PAGE_DEVICE_CARRIER".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHDEVICE_INFO")) {
					// The carrier page also takes the signal text from "CARRIER_SIGNAL_VALUE",
					// defaulting to an empty string when absent.
					baseFragment = CarrierSignalFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"), bundle.getString("CARRIER_SIGNAL_VALUE", ""));
				}
			} else if ("SUB_PAGE_AI_HUMAN_CAR".equalsIgnoreCase(subPageType)) {
				if (bundle.containsKey("DHCHANNEL_INFO")) {
					baseFragment = AiAbilityFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
				}
			}
		}

		// Reached when there are no extras, the type is unknown or the object key is missing;
		// finishing avoids showing an empty container.
		if (baseFragment == null) {
			finish();
			return;
		}
		// On recreation the fragment manager restores the earlier fragment into the container, so
		// adding the newly built one as well would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(IdRes.sub_page_container, baseFragment).commit();
		}
	}
}
