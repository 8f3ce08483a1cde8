/*
 * Shows the record-period list for one device channel, reusing the shared period list screen. It
 * swaps in a time-slice presenter, its own setting screen and its own title. startPeriodList packs
 * the device id, channel id and a disable flag into extras, then launches the screen for a result
 * with request code 204. The caller's onActivityResult must match that code.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.ExtendedYView;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.presenter2.TimeSlicePresenter3;

public class LocalStoragePeriodListActivity<T extends TimeSlicePresenter> extends PeriodListActivity<T> implements ExtendedYView {
    public static void startPeriodList(Activity activity, String deviceId, String channelId, boolean isDisablePeriodSetting) {
        Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        arguments.putString("channel_id", channelId);
        arguments.putBoolean("IS_DISABLE_PERIOD_SETTING", isDisablePeriodSetting);
        Intent intent = new Intent(activity, LocalStoragePeriodListActivity.class);
        intent.putExtras(arguments);
        // Request code 204 is what distinguishes this screen's result in the caller.
        activity.startActivityForResult(intent, 204);
    }
    @Override
    public TimeSlicePresenter createPresenter(){
        // The presenter is bound to this activity as its view; the diamond infers its type
        // argument.
        return new TimeSlicePresenter3<>(this);
    }
    @Override
    protected void initListeners() {
        super.initListeners();
    }



    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle extra) {
        return LocalStoragePeriodSettingActivity.class;
    }

    @Override
    protected View createAnchorView() {
        // The base implementation is still called for its side effects, and then the centered
        // title is replaced with the record-period string. The returned view is the titleBar
        // field, not the base result, so it can be null.
        super.createAnchorView();
        if (titleBar != null) {
            titleBar.setTitleCenter(StringRes.record_period);
        }
        return titleBar;
    }
}
