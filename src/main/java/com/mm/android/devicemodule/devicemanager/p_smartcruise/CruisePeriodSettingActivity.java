/*
 * Edits one cruise period by using PeriodSettingActivity with a CruiseEditPresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.presenter2.CruiseEditPresenter;

/**
 * 巡航周期设置
 */
public class CruisePeriodSettingActivity<T extends PeriodPresenter> extends PeriodSettingActivity<T> {

	@Override
	public PeriodPresenter createPresenter() {
		return new CruiseEditPresenter<>(this);
	}
}
