package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;


import java.util.List;

/**
 * Shows each option (a district) in the wheel as it is.
 */
public class OptionWheelAdapter extends WheelListAdapter<String> {

    public OptionWheelAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected CharSequence getItemText(int index) {
        String option = getItem(index);
        return option == null ? null : option;
    }
}
