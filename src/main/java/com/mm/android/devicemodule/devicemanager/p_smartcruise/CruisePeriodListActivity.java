/*
 * Lists cruise periods by reusing PeriodListActivity, with a CruisePresenter, a cruise title and
 * CruisePeriodSettingActivity as the editor it opens.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.presenter2.CruisePresenter;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

/**
 * 巡航周期列表
 */
public class CruisePeriodListActivity<T extends TimeSlicePresenter> extends PeriodListActivity<T> {

	/**
	 * Starts the list for a result with request code 204, passing the device id, the channel id
	 * and the current cruise configs as extras.
	 */
	public static void start(Activity activity, String deviceId, String channelId, ArrayList<CruiseConfig> cruiseConfigs) {
		Bundle bundle = new Bundle();
		bundle.putString("device_id", deviceId);
		bundle.putString("channel_id", channelId);
		bundle.putSerializable("CRUISE_CONFIG_LIST", cruiseConfigs);

		Intent intent = new Intent(activity, CruisePeriodListActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 204);
	}

	@Override
	public TimeSlicePresenter createPresenter() {
		return new CruisePresenter<>(this);
	}

	@Override
	protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle extras) {
		return CruisePeriodSettingActivity.class;
	}

	@Override
	protected View createAnchorView() {
		// The base result is discarded; this returns the titleBar field after retitling it, or
		// null when the field is unset.
		super.createAnchorView();
		if (this.titleBar != null) {
			this.titleBar.setTitleCenter(StringRes.devicemanager_cruise_period_list_title);
		}

		return this.titleBar;
	}
}
