/*
 * Opens the shared period setting screen, with an ApGuardPlanPresenter in place of the base
 * presenter so that edits apply to an accessory's guard plan.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.presenter2.ApGuardPlanPresenter;

public class ApPeriodSettingActivity<T extends PeriodPresenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodPresenter createPresenter() {
        return new ApGuardPlanPresenter<>(this);
    }
}
