/*
 * Lists the defence time periods of one device channel, reusing PeriodListActivity with a
 * ChannelPresenter3 and its own title. getSettingActivityClass puts the presenter's current time
 * slices into the given bundle under "TIME_SLICES_MAP" and returns DefencePeriodSettingActivity as
 * the editor to open.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.contract.TimeSliceView2;
import com.mm.android.devicemodule.presenter2.ChannelPresenter3;

public class DefencePeriodListActivity<T extends TimeSlicePresenter> extends PeriodListActivity<T> implements TimeSliceView2 {

    /**
     * Opens the list for result with request code 204. device_id, channel_id and
     * IS_DISABLE_PERIOD_SETTING go in as extras.
     */
    public static void startPeriodList(Activity activity, String deviceId, String channelId,
                                       boolean isDisablePeriodSetting) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", isDisablePeriodSetting);

        Intent intent = new Intent(activity, DefencePeriodListActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 204);
    }

    @Override
    public TimeSlicePresenter createPresenter() {
        return new ChannelPresenter3<>(this);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        bundle.putSerializable("TIME_SLICES_MAP", presenter.getTimeSlices());
        return DefencePeriodSettingActivity.class;
    }

    @Override
    protected View createAnchorView() {
        super.createAnchorView();
        // The base createAnchorView may leave titleBar null, in which case no title is set and
        // null is returned.
        if (this.titleBar != null) {
            this.titleBar.setTitleCenter(StringRes.defence_period_title);
        }
        return this.titleBar;
    }
}
