/*
 * Shows each GearInfo2 on a picker wheel by its name, relying on WheelListAdapter to hold the list
 * and do the index bounds check.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.GearInfo2;

import java.util.List;

public class DeviceWheelAdapter extends WheelListAdapter<GearInfo2> {

    public DeviceWheelAdapter(Context context, List<GearInfo2> items) {
        super(context, items);
    }


    @Override
    protected CharSequence getItemText(int index) {
        // getItem returns null for an index outside the list, so such a row gets null text instead
        // of throwing.
        GearInfo2 device = getItem(index);
        if (device != null) {
            return device.getName();
        }
        return null;
    }

}
