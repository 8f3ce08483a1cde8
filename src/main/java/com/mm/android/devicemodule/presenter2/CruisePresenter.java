/*
 * Shows the stored cruise time slices of one device channel. dispatchIntentData reads the device
 * id, the channel id and a serialized cruise config list from the intent. reloadTimeSlices passes
 * the first config's cruises to the base class, which expands and groups them by period.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;

import com.mm.android.devicemodule.contract.TimeSliceView2;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.List;

public class CruisePresenter<T extends TimeSliceView2> extends PeriodSettingPresenter<T> {
    protected String deviceId;
    protected String channelId;
    protected List<CruiseConfig> cruiseConfigs;

    public CruisePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent && null != intent.getExtras()) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void reloadTimeSlices() {
        // Without the extras nothing is shown, and the list must hold at least one config.
        if (cruiseConfigs != null) {
            List<TimeSlice> times = cruiseConfigs.get(0).getCruises();
            applyTimeSlices(times);
        }
    }

    /**
     * Holds no model or handlers, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }
}
