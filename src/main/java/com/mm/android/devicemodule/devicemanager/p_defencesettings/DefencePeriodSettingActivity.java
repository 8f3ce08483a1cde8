/*
 * Period editor for defence periods: the PeriodSettingActivity screen backed by a
 * TimeSlicePresenter4 from createPresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.presenter2.TimeSlicePresenter4;

public class DefencePeriodSettingActivity<T extends PeriodPresenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodPresenter createPresenter() {
        return new TimeSlicePresenter4<>(this);
    }
}
