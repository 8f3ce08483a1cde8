/*
 * Edits record periods for local storage by keeping the shared period setting screen and supplying
 * a LocalStoragePeriodSettingPresenter bound to this view.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.mvp.presenter.LocalStoragePeriodSettingPresenter;

public class LocalStoragePeriodSettingActivity<T extends PeriodPresenter> extends PeriodSettingActivity<T> {
    @Override
    public PeriodPresenter createPresenter(){
        return new LocalStoragePeriodSettingPresenter<>(this);
    }

}
