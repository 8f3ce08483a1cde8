/*
 * Supplies the wheel's display text for each city: the text at an index is the name of the
 * CityInfo stored there.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.CityInfo;

import java.util.List;

/**
 * Shows each city in the wheel by its name.
 */
public class CityWheelAdapter extends WheelListAdapter<CityInfo> {

    public CityWheelAdapter(Context context, List<CityInfo> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        CityInfo city = getItem(index);
        // A null entry gives null text instead of throwing.
        return city == null ? null : city.getName();
    }
}
