/*
 * The row's state is fixed once in the constructor; refresh and release do nothing, so the row
 * does not change after creation.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * The protection schedule row of an accessory page; it opens the accessory's schedule list.
 * Shared accessories may only look at it.
 */
public class ApScheduleItem<T extends BaseActionView> extends BasePresenter<T> {

    public ApScheduleItem(T view, DHAp ap) {
        super(view);
        Bundle extras = new Bundle();
        if (ap != null) {
            extras.putString("device_id", ap.getDeviceId());
            extras.putString("ap_id", ap.getApId());
            // The schedule page gets the shared flag to lock editing; a null ap leaves all three
            // extras out and the row is hidden.
            extras.putBoolean("IS_DISABLE_PERIOD_SETTING", ap.isShared());
        }
        state.setAvailable(ap != null);
        state.setVisible(ap != null);
        // viewRef.get() is used without a check, so the view must still be referenced while this
        // is constructed.
        state.setTitle(viewRef.get().getContext2().getString(StringRes.ap_period_title));
        state.setTargetActivity(ApPeriodListActivity.class);
        state.setExtras(extras);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
