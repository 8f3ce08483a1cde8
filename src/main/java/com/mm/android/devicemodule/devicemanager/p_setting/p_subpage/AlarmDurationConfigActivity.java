/*
 * Configures the siren alarm duration as a single picker row: it gives the base page
 * alarm-duration texts and the seconds unit "s", and a SirenDurationPresenter that loads and saves
 * the value.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.presenter2.SirenDurationPresenter;
import com.mm.android.devicemodule.presenter2.SettingPresenter;

public class AlarmDurationConfigActivity extends BaseSingleConfigActivity {

	@Override
	ItemConfig createConfig() {
		return new ItemConfig()
				.setSummary(getString(StringRes.alarm_duration_summary))
				.setName(getString(StringRes.alarm_duration_name))
				.setTitle(getString(StringRes.alarm_duration_title))
				.setUnit("s");
	}

	@Override
	SettingPresenter createPresenter() {
		return new SirenDurationPresenter<>(this);
	}
}
