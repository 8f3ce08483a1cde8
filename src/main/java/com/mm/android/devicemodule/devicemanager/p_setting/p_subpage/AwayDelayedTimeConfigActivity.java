/*
 * Configures the away-mode delay as a single picker row on the shared base page, with away-delay
 * texts, an "S" unit and an AwayDelayedTimePresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.presenter2.AwayDelayedTimePresenter;
import com.mm.android.devicemodule.presenter2.SettingPresenter;

public class AwayDelayedTimeConfigActivity extends BaseSingleConfigActivity {

	/**
	 * Puts the device id under "device_id" in the launching intent; the base page hands that
	 * intent to the presenter's parseIntent when its views are set up.
	 */
	public static void start(Activity activity, String deviceId) {
		Bundle bundle = new Bundle();
		bundle.putString("device_id", deviceId);
		Intent intent = new Intent(activity, AwayDelayedTimeConfigActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	ItemConfig createConfig() {
		return new ItemConfig()
				.setSummary(getString(StringRes.away_delay_summary))
				.setName(getString(StringRes.away_delay_name))
				.setTitle(getString(StringRes.away_delay_title))
				.setUnit("S");
	}

	@Override
	SettingPresenter createPresenter() {
		return new AwayDelayedTimePresenter(this);
	}
}
